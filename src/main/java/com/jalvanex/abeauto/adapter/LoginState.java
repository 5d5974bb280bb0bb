package com.jalvanex.abeauto.adapter;

import android.database.DataSetObservable;
import android.widget.ArrayAdapter;

import com.jalvanex.abelib.util.ABELog;

public final class LoginState extends DataSetObservable {

    public LoginStatus state;
    public ArrayAdapter<String> suggestions;
    public boolean loading;

    /**
     * suggestions and state stay null until they are assigned; loading starts false.
     */
    public LoginState() {
        super();
        loading = false;
        suggestions = null;
        ABELog.e("LoginAdapter", "LoginAdapter ctr");
    }
}
