/*
 * A port that provides, adding a list of port-defined argument values read from the
 * portDefinedArguments wrapper on top of everything ImPortInstance carries.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.clientserver.ImPortDefinedArgumentValue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportElementName(name = "ProvidePort")
public class ImProvidedPortInstance extends ImPortInstance {

    /**
     * Starts empty, so a port with no wrapper element in the XML gets an empty list, not null.
     */
    @XmlElementWrapper(name = "portDefinedArguments")
    @XmlElement(name = "portDefinedArgument")
    private List<ImPortDefinedArgumentValue> portDefinedArguments = new ArrayList<>();

    public List<ImPortDefinedArgumentValue> getPortDefinedArguments() {
        return portDefinedArguments;
    }
}
