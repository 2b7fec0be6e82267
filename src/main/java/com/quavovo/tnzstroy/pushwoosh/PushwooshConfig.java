/*
 * Holds the PushWoosh application code and project number, filled from two strings, from a JSON
 * object with the keys applicationCode and projectNumber, or from a Parcel. It travels through a
 * Parcel as two strings, written and read in the same order. The two string constants name the
 * SharedPreferences file and the boolean key in which PushwooshHelper stores whether push is
 * turned on.
 */
package com.quavovo.tnzstroy.pushwoosh;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Храним конфигурацию для сервиса PushWoosh
 * 
 */
public class PushwooshConfig implements Parcelable {
	/**
	 * The preferences file name and the key inside it; both reads and writes of the push flag must
	 * use this same pair.
	 */
	public static final String PUSHWOOSHSP = "Pushwoosh_Preference";
    public static final String PUSHWOOSHSTATUS = "Pushwoosh_Status";

    public static final Parcelable.Creator<PushwooshConfig> CREATOR = new Creator<PushwooshConfig>() {
        @Override
        public PushwooshConfig createFromParcel(Parcel source) {
            
            return new PushwooshConfig(source);
        }

        @Override
        public PushwooshConfig[] newArray(int size) {
            
            return new PushwooshConfig[size];
        }
    };

    private String applicationCode = null;
    private String projectNumber = null;

    /**
     * Инициализируем из посылки
     * @param source
     */
    public PushwooshConfig(Parcel source) {
        readFromParcel(source);
    }

    /**
     * @param applicationCode Код приложения в PushWoosh
     * @param projectNumber Номер проекта
     */
    public PushwooshConfig(String applicationCode, String projectNumber) {
        super();
        this.applicationCode = applicationCode;
        this.projectNumber = projectNumber;
    }
    
    /**
     * Инициализирует обьект класса используя форматиррованный JSON обьект.
     * 
     * JSON обьект должен содержать два поля:
     * <ul>
     * <li>applicationCode</li>
     * <li>projectNumber</li>
     * </ul>
     * @param json
     */
    public PushwooshConfig(JSONObject json) {
        super();
        
        // A null JSON object is not an error: both fields simply stay null.
        if (json != null) {
        	
            final String[] args = { "applicationCode", "projectNumber"};
            
            // getString throws when a key is missing. If applicationCode is present and
            // projectNumber is absent, the code stays set and the number stays null, and the
            // exception is only printed.
            try {
                setApplicationCode(json.getString(args[0]));
                setProjectNumber(json.getString(args[1]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel: application code first, then project number,
        // or the two values swap on the way back.
        dest.writeString(getApplicationCode());
        dest.writeString(getProjectNumber());
    }

    public void readFromParcel(Parcel source) {
        setApplicationCode(source.readString());
        setProjectNumber(source.readString());
    }

	public String getApplicationCode() {
		return applicationCode;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public String getProjectNumber() {
		return projectNumber;
	}

	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}

}
