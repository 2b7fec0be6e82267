package com.quavovo.tnzstroy.pushwoosh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavovo.tnzstroy.R;

/**
 * Активити для интеграции с сервисом PushWoosh
 */
public class PushwooshActivity extends Activity 
{
	protected PushwooshConfig mCfgPushwoosh = null;
    protected PushwooshHelper mHlpPushwoosh = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mCfgPushwoosh = new PushwooshConfig("YOUR_PUSHWOOSH_APP_CODE", "YOUR_GCM_PROJECT_NUMBER");

        // The helper is created only once per process; each call hands it the current activity.
        mHlpPushwoosh = PushwooshHelper.getInstance(this);

        mHlpPushwoosh.init(mCfgPushwoosh);

        //Тут переключаемся к основному коду приложения
        setContentView(R.layout.main_activity);

    }

    @Override
    protected void onPause(){
        super.onPause();

        // The stored flag defaults to true, so push is turned off here only after offPush has
        // stored false. Otherwise only the receivers go, and onResume registers them again.
        if(mHlpPushwoosh.getPushPreference() == false)
        {
            mHlpPushwoosh.offPush();
        }
        else
        {
            mHlpPushwoosh.unregisterReceivers();
        }
    }


    @Override
    protected void onResume() {

        super.onResume();

        // Each resume stores true again, registers the receivers and repeats startup with the
        // library.
        if(mHlpPushwoosh.getPushPreference() == true)
        {
            mHlpPushwoosh.onPush();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // The new intent is made current first so that checkMessage and later getIntent calls see
        // it.
        setIntent(intent);

        mHlpPushwoosh.checkMessage(intent);

        // An empty intent replaces it, so the handled push extras are not read again later.
        setIntent(new Intent());
    }
}
