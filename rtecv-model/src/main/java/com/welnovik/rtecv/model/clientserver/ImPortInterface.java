/*
 * Port interface built only from a qualified name, with the short name derived once in the
 * constructor and both returned through the overridden name getters.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImPortInstance;

@ReportContainmentClass(container = ImPortInstance.class, feature = "portInterface")
@ReportElementName(name = "PortInterface")
public class ImPortInterface extends ImObject {
    
    private String shortName;
    
    private String qualifiedName;
    
    public ImPortInterface(String qualifiedName) {
        this.shortName = getShortName(qualifiedName);
        this.qualifiedName = qualifiedName;
    }
    
    /**
     * Takes the text after the last slash: a/b/Iface gives Iface, a name without a slash is
     * returned whole because lastIndexOf gives -1, and null gives the empty string.
     */
    private static String getShortName(String qualifiedName) {
        
        if (qualifiedName != null) {
            int lastDelimiterIndex = qualifiedName.lastIndexOf("/");
            return qualifiedName.substring(lastDelimiterIndex + 1);
        }
        return "";
    }

    @Override
    public String getQualifiedName() {
        return this.qualifiedName;
    }

    @Override
    public String getName() {
        return this.shortName;
    }
}
