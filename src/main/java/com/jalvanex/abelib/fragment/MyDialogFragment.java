/*
 * DialogFragment showing an AlertDialog with a title, a message, an OK button and an optional
 * Cancel button. Each click goes to an optional listener and then dismisses the dialog.
 */
package com.jalvanex.abelib.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.util.ABELog;

public class MyDialogFragment extends DialogFragment
{

    private static final String TAG = MyDialogFragment.class.getCanonicalName();
    MyDialogFragment_EventListener mListener;

    public static MyDialogFragment newInstance(int num)
    {

        ABELog.d(TAG, "newInstance");

        MyDialogFragment f = new MyDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        // Stores only "num"; onCreateDialog reads "title", "message" and "display_cancel" from the
        // same bundle.
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    public void setListener(MyDialogFragment_EventListener aListener)
    {
        // The listener is held only in this field, not in the arguments, so a fragment recreated
        // by the system has none and its buttons just dismiss.
        mListener = aListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ABELog.d(TAG, "onCreate");
        // Theme 0 keeps the default theme for STYLE_NORMAL.
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag)
    {
        ABELog.d(TAG, "show with transaction");
        transaction.add(this, tag);
        // Allowing state loss lets the dialog be shown even after the host has saved its state;
        // the commit id is returned as show's result.
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ABELog.d(TAG, "onCreateDialog");
        final String dialogTitle = getArguments().getString("title");
        final String dialogMessage = getArguments().getString("message");
        // A missing key gives false, so Cancel appears only when the caller sets "display_cancel"
        // to true.
        final boolean dialogDisplayCancel = getArguments().getBoolean("display_cancel");


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_launcher)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The listener is optional; without one, the click only dismisses.
                        if (mListener != null)
                        {
                            mListener.onPositiveButtonClick();
                        }
                        dismiss();
                    }
                });


        if (dialogDisplayCancel)
        {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if (mListener != null)
                    {
                        mListener.onNegativeButtonClick();
                    }
                    dismiss();
                }
            });
        }

        return builder.create();
    }

    /**
     * Receives the two button clicks; each is called just before the dialog dismisses.
     */
    public interface MyDialogFragment_EventListener
    {
        public void onPositiveButtonClick();
        public void onNegativeButtonClick();
    }

}
