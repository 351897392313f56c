package com.soltevo.solidfire.service;

import com.soltevo.solidfire.xml.response.LocalizedString;
import com.soltevo.solidfire.xml.response.QueryString;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

/**
 * Provides localized strings for a locale, or the default locale.
 */
public class LocalizedStringService {

    /**
     * Shared instance of the LocalizedStringService for the default locale.
     */
    public static LocalizedStringService DEFAULT = new LocalizedStringService(null);
    
    /**
     * ResourceBundle of strings from which to read localized strings.
     */
    private ResourceBundle strings;
    
    /**
     * Create an instance of the LocalizedStringService from a specified
     * culture info.
     * @param locale culture info.
     */
    public LocalizedStringService(@Null Locale locale) {
        // A null locale selects the JVM default locale as read now. DEFAULT is built at class
        // initialization, so it keeps the locale that was in effect then.
        if (locale == null) {
            this.strings = ResourceBundle.getBundle("Strings", Locale.getDefault());
        } else {
            // getBundle throws MissingResourceException if no "Strings" bundle can be found for
            // this locale or its fallbacks.
            this.strings = ResourceBundle.getBundle("Strings", locale);
        }
    }
    
    /**
     * Get the localized string for the given string ID.
     * @param stringId The ID of the string for which to get a localized value.
     * @return The localized string for the given string ID.
     */
    public LocalizedString getLocalizedString(@NotNull String stringId) {
        try {
            // A missing key yields null instead of an exception, so callers must handle null.
            return new LocalizedString(stringId, strings.getString(stringId));
        } catch (MissingResourceException ex) {
            return null;
        }
    }
    
    /**
     * Gets the string value for the given string ID.
     * @param stringId The ID of the string for which to get a string value.
     * @return The string value for the given string ID.
     */
    public String getStringValue(@NotNull String stringId) {
        try {
            return strings.getString(stringId);
        } catch (MissingResourceException ex) {
            return null;
        }
    }
    
    /**
     * Get all localized strings for the current ResourceBundle.
     * @return All localized strings for the current ResourceBundle.
     */
    public QueryString[] getAllStrings() {
        // getKeys includes keys inherited from parent bundles, so fallback entries are listed too.
        List<String> keys = Collections.list(strings.getKeys());
        return keys.stream()
                .sorted(String::compareTo)
                .map(k -> new QueryString() { 
                    {
                        // This is an instance initializer of an anonymous subclass.
                        // LocalizedStringService.this reaches the enclosing service's bundle.
                        this.stringId = k;
                        this.value = LocalizedStringService.this.strings.getString(k);
                    }
                })
                .toArray(QueryString[]::new);
    }
}
