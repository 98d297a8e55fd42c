/*
 * Holds the filter algorithm read from the dataFilter element of a variable data instance. The
 * report annotation places it under that instance's dataFilter feature. The algorithm is null if
 * the XML omits it.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;

import javax.xml.bind.annotation.XmlElement;

@ReportContainmentClass(container = ImAbstractVariableDataInstance.class, feature = "dataFilter")
@ReportElementName(name = "DataFilter")
public class ImDataFilter extends ImObject {

    @XmlElement(name = "dataFilterAlgorithm")
    private DataFilterAlgorithm dataFilterAlgorithm;

    public DataFilterAlgorithm getDataFilterAlgorithm() {
        return dataFilterAlgorithm;
    }

}
