/*
 * Wraps the PushWoosh PushManager in one process-wide instance bound to the activity most recently
 * given to getInstance. init must run before onPush or offPush, because both call the PushManager
 * that init creates. onPush stores true, registers the two receivers and starts the manager;
 * offPush stores false, removes the receivers and unregisters the manager. The flag lives in
 * SharedPreferences and defaults to true. Registration broadcasts and message intents go through
 * checkMessage, which picks the first matching event extra, passes its text to showMessage and
 * then strips that extra from the intent.
 */
package com.quavovo.tnzstroy.pushwoosh;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.preference.VibrateType;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

public class PushwooshHelper {
	/**
	 * This single process-wide instance works with the activity last passed to getInstance.
	 */
	private static PushwooshHelper pushwooshHelper = null;

	/**
	 * Used for preferences, receiver registration and setIntent, so it must be a live activity
	 * whenever those calls run.
	 */
	private Activity mAct = null;

	/**
	 * Stays null until init; onPush and offPush fail before that.
	 */
	private PushManager pushManager = null;
	private PushwooshConfig pushConfig = null;

	/**
	 * Устанавливает одиночную реализацию
	 * 
	 * @param act Контекст Активити
	 */
	private PushwooshHelper(Activity act) {
		mAct = act;
	}
	
    /**
     * Receives the registration broadcast and passes its intent to the same checkMessage path used
     * for intents that open the activity.
     */
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() 
    {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent)
        {
            checkMessage(intent);
        }
    };

	/**
	 * Одиночная реализация
	 * 
	 * @param act Текущий контекс приложения 
	 */
	public static PushwooshHelper getInstance(Activity act) {
		if (pushwooshHelper == null) {
			pushwooshHelper = new PushwooshHelper(act);
		}
		pushwooshHelper.mAct = act; // a recreated activity replaces the destroyed one
		return pushwooshHelper;
	}

	/**
	 * Обработка бродкаст сообщения с помощью BasePushMessageReceiver.
	 * Присланные данные содержатся в pw_data_json_string.
	 */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() 
    {

        @Override
        protected void onMessageReceive(Intent intent)
        { 
            showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
        }
    };
	/**
	 * Функция для иницализации сервиса
	 * 
	 * @param config параметры сервиса PushWoosh
	 */
	public void init(PushwooshConfig config) {
		pushConfig = config;
		// Each init call builds a new PushManager, so the configuration from the latest call is
		// the one used.
		pushManager = new PushManager(mAct, config.getApplicationCode(), config.getProjectNumber());
		PushManager.setMultiNotificationMode(mAct);
		
		PushManager.setVibrateNotificationType(mAct, VibrateType.ALWAYS);
			
	}

	public void offPush(){
		// The flag is saved before unregistering, so the next onPause or onResume reads false even
		// if the later calls throw.
		setPushPreference(false);
		unregisterReceivers();
		pushManager.unregister();
	}


	public void onPush(){
		setPushPreference(true);
		registerReceivers();	
		pushManager.onStartup(mAct);
	}
	
	private void setPushPreference(boolean status){
		SharedPreferences sp = mAct.getSharedPreferences(PushwooshConfig.PUSHWOOSHSP, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putBoolean(PushwooshConfig.PUSHWOOSHSTATUS, status);
	    // commit writes synchronously, so a getPushPreference call straight afterwards already
	    // sees the new value.
	    editor.commit();
	}

	public boolean getPushPreference(){
		SharedPreferences sp = mAct.getSharedPreferences(PushwooshConfig.PUSHWOOSHSP, Context.MODE_PRIVATE);
		// With nothing stored, for example on first launch, push counts as enabled.
		return sp.getBoolean(PushwooshConfig.PUSHWOOSHSTATUS,true);
	}
	
    /**
     * Registers receivers for push messages and registration events
     */
	public void registerReceivers(){
	    // Both actions are prefixed with this app's package name, so only broadcasts sent with
	    // that exact prefixed action reach these receivers.
	    IntentFilter intentFilter = new IntentFilter(mAct.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        mAct.registerReceiver(mReceiver, intentFilter);

        mAct.registerReceiver(mBroadcastReceiver, new IntentFilter(mAct.getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
	}
	
    /**
     * Unregister receivers for pushes events
     */
    public void unregisterReceivers()
    {
        // unregisterReceiver throws when the receiver is not registered. Catching it per receiver
        // lets this run twice in a row, as offPush does after a pause, and lets the second
        // receiver still be removed.
        try
        {
            mAct.unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
            // receiver was not registered
        }
        
        try
        {
            mAct.unregisterReceiver(mBroadcastReceiver);
        }
        catch (Exception e)
        {
            // receiver was not registered
        }
    }
	
	
    /**
     * Проверяет данные на наличие нового интента сообщения и если нашли то обрабатываем
     * @see #resetIntentValues(Intent)
     * 
     * @param intent Интент сообщения
     */
    public void checkMessage(Intent intent) {
        if (null != intent)
        {
            // Checks run in a fixed order and only the first hit is shown. For example, an intent
            // with both REGISTER_EVENT and UNREGISTER_EVENT shows "register".
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            } else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register");
            } else if (intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("unregister");
            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register error");
            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister error");
            }
            
            // Runs for every non-null intent, even one without any event extra.
            resetIntentValues(intent);
        }
        
    }
	

    /**
     * Сбрасываем состояние интента уведомления для того чтобы он более не обрабатывался
     */
    public void resetIntentValues(Intent intent)
    {
       Intent mainAppIntent = intent;
       // The same order as in checkMessage, so the extra removed is exactly the one that was just
       // handled.
       if(mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) 
       {
           mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
       }
       else if (mainAppIntent.hasExtra("REGISTER_EVENT")) 
       {
           mainAppIntent.removeExtra("REGISTER_EVENT");
       }
       else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) 
       {
           mainAppIntent.removeExtra("UNREGISTER_EVENT");
       }
       else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) 
       {
           mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
       }
       else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) 
       {
           mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
       }
       // Puts the stripped intent back on the activity, so a later getIntent does not show the
       // same event again.
       mAct.setIntent(mainAppIntent);
    }
        
	// Сообщения не отображаются
	private void showMessage(String s) {
	}
	
}
