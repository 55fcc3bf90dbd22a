/*
 * Wraps one private SharedPreferences file as a process-wide string store. The first context
 * passed to getInstance picks the file; later contexts are ignored.
 */
package com.garreno.sharecomponent;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareValueStorage {
	private static ShareValueStorage instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ShareValueStorage(Context context){
        preferences = context.getSharedPreferences("com.garreno.sharecomponent.valuestorage", 0);
        editor = preferences.edit();
    }

    public synchronized static ShareValueStorage getInstance(Context context){
        if(instance == null){
            instance = new ShareValueStorage(context);
        }
        return instance;
    }
   
    public String getValue(String key){
    	// Missing keys read as an empty string.
    	return preferences.getString(key, "");
    }
    
    public void putValue(String key, String value){
    	editor.putString(key, value);
    	// commit writes synchronously on the caller's thread through the one shared editor.
    	editor.commit();
    }
}
