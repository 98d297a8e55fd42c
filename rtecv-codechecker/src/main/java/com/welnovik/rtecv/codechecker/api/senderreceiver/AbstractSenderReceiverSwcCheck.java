package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Abstract class used to provide common attributes for the other check-classes which handle a specific software
 * component instance.
 */
public abstract class AbstractSenderReceiverSwcCheck extends AbstractSenderReceiverCheck {

    /**
     * Must be non-null, because the constructor resolves the header and partition files from it.
     */
    protected final ImAtomicSwComponentInstance swci;
    protected File                       componentHeaderFile;
    protected File                       partitionCFile;

    /**
     * Get all the class parameters for <i>Sender/Receiver</i> based checks of SWCs.
     * Those are used in the other check-classes which handle all the read/write functions of one software component.
     * @param testSuite is the used <code>TestSuite</code> to sort the created <code>TestCases</code>.
     * @param rteReadWriteChecker contains the reference of the base model.
     * @param swci is the <code>ImAtomicSwComponentInstance</code>, which gets checked.
     * @param testCase is a <code>TestCase</code>.
     */
    public AbstractSenderReceiverSwcCheck(final TestSuite testSuite, ExplicitRteReadWriteChecker rteReadWriteChecker,
            final ImAtomicSwComponentInstance swci, TestCase testCase) {
        // The base constructor calls only its private helper, so the overridden getDataSendPoints,
        // which reads swci, is never reached while swci is still null.
        super(testSuite, rteReadWriteChecker, testCase);
        this.swci = swci;
        // Read APIs are mapped in this header, and implementations are looked up in
        // partitionCFile.
        this.componentHeaderFile = rteReadWriteChecker.getSoftwareComponentHeaderFile(swci);
        this.partitionCFile = rteReadWriteChecker.getPartitionCFile(swci.getPartition());
    }
    /**
     * @return a list of the valid explicit data receive points by argument of the current component
     */
    protected List<ImRVariableDataInstance> getDataReceivePointsByArguments() {
        // Points rejected by the limitation checker are dropped silently, so they produce no test
        // step at all.
        return SenderReceiver.getExplicitDataReceivePointsByArgument(swci)
                .stream()
                .filter(rVdi -> rteReadWriteChecker.getLimitationChecker().isValid(rVdi))
                .collect(Collectors.toList());
    }

    /**
     * Checks whether the current component has one or more valid receive points by argument.
     * @return <tt>true</tt> if one or more receive points are found, <tt>false</tt> otherwise.
     */
    protected boolean hasDataReceivePoint() {
        // Rebuilds and filters the full list on every call.
        return !getDataReceivePointsByArguments().isEmpty();
    }

    /**
     * @return a list of the valid explicit data send-points of the current component
     */
    @Override
    protected List<ImPVariableDataInstance> getDataSendPoints() {
        // Unlike the base version, this applies no BSW-partition filter and no distinct step. It
        // keeps only this component's explicit send points that pass the limitation checker.
        return SenderReceiver.getExplicitDataSendPoints(swci)
                .stream()
                .filter(pVdi -> rteReadWriteChecker.getLimitationChecker().isValid(pVdi))
                .collect(Collectors.toList());
    }

    /**
     * @return a list of the valid implicit read-access-points of the current component
     */
    protected List<ImRVariableDataInstance> getDataReadAccessPoints() {
        // Uses the same validity filter as the explicit lists, applied here to the implicit read
        // accesses.
        return SenderReceiver.getImplicitDataReadAccessPoints(swci)
                .stream()
                .filter(rVdi -> rteReadWriteChecker.getLimitationChecker().isValid(rVdi))
                .collect(Collectors.toList());
    }

    /**
     * Checks whether one or more implicit-read-access-points have been found for the current software component.
     * @return <tt>true</tt> if the software component does have any implicit-read-access-points,
     * <tt>false</tt> otherwise.
     */
    protected boolean hasDataReadAccessPoints() {
        return !getDataReadAccessPoints().isEmpty();
    }

    /**
     * @return a list of the valid implicit write-access-points of the current component
     */
    protected List<ImPVariableDataInstance> getDataWriteAccessPoints() {
        // Uses the same validity filter, applied here to the implicit write accesses.
        return SenderReceiver.getImplicitDataWriteAccessPoints(swci)
                .stream()
                .filter(pVdi -> rteReadWriteChecker.getLimitationChecker().isValid(pVdi))
                .collect(Collectors.toList());
    }

    /**
     * Checks whether one or more implicit-write-access-points have been found for the current software component.
     * @return <tt>true</tt> if the software component does have any implicit-write-access-points,
     * <tt>false</tt> otherwise.
     */
    protected boolean hasDataWriteAccessPoints() {
        return !getDataWriteAccessPoints().isEmpty();
    }
}
