/*
 * Required-side operation instance that may reference a provided-side operation within its
 * partition, across partitions, or both, through ID references. initialize collapses the two into
 * one connectedOperationInstance.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.Arrays;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "ROperation")
public class ImROperationInstance extends ImOperationInstance {

    @XmlElement(name = "intraPartitionPOperationInstanceRef")
    @XmlIDREF
    private ImPOperationInstance intraPartitionPOperationInstance;

    @XmlElement(name = "interPartitionPOperationInstanceRef")
    @XmlIDREF
    private ImPOperationInstance interPartitionPOperationInstance;

    /**
     * Not bound to XML; null until initialize runs, and still null when neither reference is set.
     */
    private ImPOperationInstance connectedOperationInstance;

    public ImPOperationInstance getConnectedOperationInstance() {
        return connectedOperationInstance;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // Sets the port-instance back-link before the connection is resolved.
        super.initialize(model, parent);
        // the intra-partition connection takes precedence over the inter-partition one
        this.connectedOperationInstance = Arrays.asList(intraPartitionPOperationInstance, interPartitionPOperationInstance)
                .stream()
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }
}
