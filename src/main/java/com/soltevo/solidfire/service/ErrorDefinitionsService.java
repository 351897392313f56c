/*
 * Builds the SRA's lists of error and warning definitions from the constants returned by
 * ErrorDefinitionInfo.values() and WarningDefinitionInfo.values(). Each constant's numeric id
 * becomes the code and also forms two resource keys, read through the shared default-locale
 * LocalizedStringService. The two methods share no state beyond that lookup.
 */
package com.soltevo.solidfire.service;

import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.util.WarningDefinitionInfo;
import com.soltevo.solidfire.xml.response.ErrorDefinition;
import com.soltevo.solidfire.xml.response.WarningDefinition;

import java.util.Arrays;

/**
 * Provides SRA specific error definitions.
 */
public class ErrorDefinitionsService {
    
    /**
     * Singleton instance of the ErrorDefinitionsService.
     */
    public static ErrorDefinitionsService INSTANCE = new ErrorDefinitionsService();
    
    /**
     * Gets all the defined errors for the SRA.
     * @return All defined errors for the SRA.
     */
    public ErrorDefinition[] getAllErrorDefinitions() {
        // The array keeps the order that values() returns, one definition per constant.
        ErrorDefinition[] definitions = Arrays.stream(ErrorDefinitionInfo.values())
                .<ErrorDefinition>map(t -> {
                    int id = t.getId();
                    // The keys use the bare decimal id, so id 5 reads "5_DESC" and "5_FIX" from
                    // the Strings bundle.
                    String descriptionId = String.format("%d_DESC", id);
                    String fixId = String.format("%d_FIX", id);
                    
                    ErrorDefinition error = new ErrorDefinition();
                    error.code = Integer.toString(id);
                    // A missing key makes getLocalizedString return null instead of throwing, so
                    // the definition is still listed, with only its code set.
                    error.description = LocalizedStringService.DEFAULT.getLocalizedString(descriptionId);
                    error.fixHint = LocalizedStringService.DEFAULT.getLocalizedString(fixId);
                    
                    return error;
                })
                .toArray(ErrorDefinition[]::new);
        
        return definitions;
    }
    
    /**
     * Gets all the defined warnings for the SRA.
     * @return All defined warnings for the SRA.
     */
    public WarningDefinition[] getAllWarningDefinitions() {                
        // Warnings use the same key scheme and bundle, so a warning id equal to an error id gets
        // the same text.
        WarningDefinition[] definitions = Arrays.stream(WarningDefinitionInfo.values())
                .<WarningDefinition>map(t -> {
                    int id = t.getId();
                    String descriptionId = String.format("%d_DESC", id);
                    String fixId = String.format("%d_FIX", id);
                    
                    WarningDefinition warning = new WarningDefinition();
                    warning.code = Integer.toString(id);
                    warning.description = LocalizedStringService.DEFAULT.getLocalizedString(descriptionId);
                    warning.fixHint = LocalizedStringService.DEFAULT.getLocalizedString(fixId);
                    
                    return warning;
                })
                .toArray(WarningDefinition[]::new);
        
        return definitions;
    }

}
