/*
 * Shows the launch-service button and keeps it in step with a ToggleState adapter. setAdapter
 * registers AdapterChangeObserver and fires it once. Each change posts message 0 to uiHandler, a
 * ServiceControlHandler on the main looper that updates the button's image and enabled state.
 * Button clicks call launchService on the host, which must implement ServiceControlListener, and
 * the observer is unregistered on detach.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jalvanex.abeauto.adapter.ToggleState;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class ServiceControlFragment extends ABaseFragment implements View.OnClickListener
{
    static final String             TAG              = ServiceControlFragment.class.getCanonicalName();

    ImageButton launchButton;

    protected ToggleState adapter;

    protected DataSetObserver adapterObserver = new AdapterChangeObserver(this);
    ServiceControlListener listener;

    @SuppressLint("HandlerLeak")
    final Handler     uiHandler        = new ServiceControlHandler(this, Looper.getMainLooper());

    public ServiceControlFragment()
    {
    }

    @Override
    public void onAttach(ABaseFragmentHandler activity)
    {
        try
        {
            // The host must implement ServiceControlListener; any other host fails here with a
            // ClassCastException.
            listener = (ServiceControlListener) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() + " must extends "
                    + getClass().getCanonicalName() + "_EventListener");
        }
    }

    public final void setAdapter(ToggleState adapter)
    {
        ABELog.d(TAG, "setAdapter");
        this.adapter = adapter;
        // Registration errors are swallowed, so the initial onChanged below still runs and the
        // button is drawn for the adapter's current state.
        try
        {
            this.adapter.registerObserver(this.adapterObserver);
        }catch (Exception e)
        {

        }
        // The immediate notification draws the button before any change arrives; the handler reads
        // launchButton and adapter, so both should exist by the time the message is handled.
        this.adapterObserver.onChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ABELog.d(TAG, "onCreateView");
        View view = inflater.inflate(com.jalvanex.abeauto.R.layout.fragment_bottom, container, false);
        launchButton = (ImageButton) view.findViewById(com.jalvanex.abeauto.R.id.launch_service_button);
        launchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach()
    {
        ABELog.d(TAG, "onDetach unregister observer");
        // adapter stays null if setAdapter was never called.
        if (this.adapter != null)
            this.adapter.unregisterObserver(this.adapterObserver);
        super.onDetach();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case com.jalvanex.abeauto.R.id.launch_service_button:
                this.listener.launchService();
                break;
            default:
                break;
        }
    }
}
