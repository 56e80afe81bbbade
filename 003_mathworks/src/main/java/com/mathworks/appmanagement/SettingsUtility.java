package com.mathworks.appmanagement;

import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingException;
import com.mathworks.services.settings.SettingLevel;
import com.mathworks.services.settings.SettingNotFoundException;
import com.mathworks.services.settings.SettingPath;
import com.mathworks.services.settings.SettingTypeException;

/**
 * This class would give you acess to the key/value type settings for the 'apps'
 * scope of MATLAB settings.
 */
class SettingsUtility {
    
    /**
     * All members are static, so the class is never instantiated.
     */
    private SettingsUtility() {
        // prevent instantiation
    }
    
    /**
     * Creates/sets the desired settings (key-value) in apps section.
     * Note: If the key already exist, then this method just updates the value for that key.
     * 
     * @param poppedExtraParam
     * @param strSettingValue
     * @throws SettingException 
     */
    static synchronized void setStringSetting(AppPrefKey poppedExtraParam, String strSettingValue) throws SettingException {
        
        // A missing key is first created with an empty default, then overwritten.
        Setting<String> strSetting = createSetting(poppedExtraParam);
        strSetting.set(strSettingValue);
    }
    
    /**
     * returns the value the given key from MATLAB's 'apps' scope of settings.
     * An exception will be thrown if the setting is not found.
     * @param operation
     * @return appsPath value
     * @throws SettingException 
     */
    static synchronized String getStringSetting(AppPrefKey operation) throws SettingException{
        
        Setting<String> strSetting = getSetting(operation);
        return strSetting.get();
    }
    
    /**
     * Returns if a given setting is set to a non-empty value. Uses the user specific settings.
     * @param operation
     * @return 
     */
    static synchronized Boolean isStringSettingSet(AppPrefKey operation) throws SettingException {
        // Only the user level counts, so a value set only at another level reports false. An empty
        // string counts as unset.
        boolean isSet;
        try{
            Setting<String> strSetting = getSetting(operation);
            isSet = strSetting.isSet(SettingLevel.USER);
            if(isSet){
                String strValue = strSetting.get(SettingLevel.USER);
                if(strValue.isEmpty()){
                    isSet = false;
                }
            }
        }catch (SettingNotFoundException ex){
            // A missing setting reports false instead of throwing. Other SettingExceptions still
            // propagate.
            isSet = false;
        }
        
        return isSet;
    }
    
    /**
     * Removes a setting with given name from the 'apps' scope of MATLAB settings at the user level.
     * @param operation
     * @throws SettingException 
     */
    static synchronized void unsetSetting(AppPrefKey operation) throws SettingException {
        Setting<String> strSetting = getSetting(operation);
        // Only the user-level value is removed, so getStringSetting can still return a value from
        // another level.
        strSetting.unset(SettingLevel.USER);
    }
    
    /**
     * returns a Setting object for a given key in the
     * 'apps" scope under settings.
     * @param operation
     * @return
     * @throws SettingNotFoundException
     * @throws SettingTypeException
     * @throws IllegalStateException 
     */
    private static Setting<String> getSetting(AppPrefKey operation)
            throws SettingNotFoundException, SettingTypeException, IllegalStateException{
        
        String strOperation = operation.get();
        SettingPath appsPath = getSettingPath();
        // Throws SettingNotFoundException when the key does not exist yet, and createSetting
        // relies on that to decide whether to add the key.
        return new Setting<String>(appsPath, String.class, strOperation);
    }
    
    private static SettingPath getSettingPath() throws SettingNotFoundException, IllegalStateException{
        MVM mvmContext =MvmContext.get();
        SettingPath rootSettingsPath = new SettingPath(mvmContext);
        // All keys live under matlab.apps for the current MVM context. MvmContext.get may throw
        // IllegalStateException.
        return new SettingPath(rootSettingsPath, new String[]{"matlab", "apps"});
    }
    
    /**
     * creates the given setting in the 'apps' scope of settings.
     * If the settings already exist, then it just returns the existing ones.
     * @param operation
     * @return 
     */
    private static Setting<String> createSetting(AppPrefKey operation)
            throws SettingException, IllegalStateException{
        
        Setting<String> strSetting;
        try{
            strSetting = getSetting(operation);
        }catch(SettingNotFoundException e){
            // The new setting defaults to an empty string, which isStringSettingSet treats as not
            // set.
            strSetting = getSettingPath().addSetting(operation.get(), "");
        }
        return strSetting;
    }
}
