package com.jalvanex.abelib.fragment;

import android.support.v4.app.Fragment;

import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;

public interface IBaseFragment
{

    /**
     * Returns the {@link Fragment} backing this object.
     *
     * @return fragment
     */
    Fragment getFragment();


    /**
     * Get the fragment handler attached to this view.
     *
     * @return mFragmentHandler
     */
    ABaseFragmentHandler getFragmentHandler();

    /**
     * Set the fragment handler attached to this view.
     *
     * @param abaseFragmentHandler
     */
    void setFragmentHandler(ABaseFragmentHandler abaseFragmentHandler);

    /**
     * In ABaseFragment this is called with the fragment's own handler when it is set, and with the
     * parent's handler in onActivityCreated.
     */
    void onAttach(ABaseFragmentHandler fragmentHandler);

    interface IBaseFragmentEvent
    {
        /**
         * Called for fragments that found no parent fragment handler.
         */
        public void onInitRootFragment(IBaseFragment aBaseFragmentHandler);


        /**
         * This callback is called when the fragment handler is ready in order to showcase some informations
         * @param aBaseFragmentHandler
         */
        void onShowcaseReady(ABaseFragmentHandler aBaseFragmentHandler);

        /**
         * Called when the menu should be recalculated.
         */
        void requestMenuRefresh();
    }
}
