/*
 * Rejects client-server configurations that the RteCV cannot handle. performLimitationChecks
 * gathers the distinct port instances of all atomic software component instances. It splits their
 * operation instances into the R and P kinds and derives the operation invoked events from the P
 * instances. Each rule is then handed to the limitation checker together with its items and a rule
 * key. Each rule is a lambda that throws LimitationCheckException with a message and, for most
 * rules, the related model objects collected by getInvalidObjects. Nothing is checked when the
 * model has no client-server operation instances.
 */
package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractImplicitIrvApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAsynchronousCallApiFunction;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.clientserver.ImArgumentInstance;
import com.welnovik.rtecv.model.clientserver.ImOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImROperationInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.util.ApiFunctionUtils;
import com.welnovik.rtecv.model.util.DataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ClientServerLimitationChecks extends LimitationCheckGroup {
    public ClientServerLimitationChecks(LimitationChecker limitationChecker) {
        super(limitationChecker);
    }

    @Override
    public void performLimitationChecks(final ImIntermediateModel model) {
        // All three lists are collected before the early return; the events derive from the P
        // instances, so they are empty whenever pois is empty.
        final List<ImROperationInstance> rois = getRois(model);
        final List<ImPOperationInstance> pois = getPois(model);
        final List<ImDirectCallOperationInvokedEventInstance> events = getOperationInvokedEvents(model);

        // Returning here means this group does not run even its model-wide Rte_CallHook tracing
        // rule for a model without client-server operations.
        if (rois.isEmpty() && pois.isEmpty()) {
            return;
        }
        limitationChecker.performLimitationCheck(noVfbTracingLimitationCheck(),
                model, "SafetyRTE.Limitation.ClientServer.NoVfbTracing");
        // The port and API-function rules use their own collections rather than rois or pois, so
        // ports without operation instances and API functions of every kind are passed too.
        limitationChecker.performLimitationCheck(noUnconnectedPortsCheck(), getPorts(model),
                "SafetyRTE.Limitation.ClientServer.NoUnconnectedPorts");
        limitationChecker.performLimitationCheck(noAsynchronousServerCallPointsCheck(), getApiFunctions(model),
                "SafetyRTE.Limitation.ClientServer.AsynchCommunication");
        limitationChecker.performLimitationCheck(portInterfaceMappingsCheck(), rois,
                "SafetyRTE.Limitation.General.PortInterfaceMappings");
        limitationChecker.performLimitationCheck(interEcuCommunicationCheck(), pois,
                "SafetyRTE.Limitation.ClientServer.NoInterEcuCommunication");
        // The three event rules share one list, in which each entry is a distinct operation
        // invoked event of some P operation instance.
        limitationChecker.performLimitationCheck(clientEventMappingsCheck(), events,
                "SafetyRTE.Limitation.ClientServer.ClientEventMappings");
        limitationChecker.performLimitationCheck(operationInvokedEventMappingCheck(), events,
                "SafetyRTE.Limitation.ClientServer.OperationInvokedEventMapping");
        limitationChecker.performLimitationCheck(noImplicitIrvCheck(), events,
                "SafetyRTE.Limitation.ClientServer.NoImplicitIRVAccess");
    }

    /**
     * Ports of every partition's atomic components, with null entries dropped and duplicates
     * removed by equals, in first-seen order.
     */
    private static List<ImPortInstance> getPorts(final ImIntermediateModel model) {
        return model.getPartitions().stream()
                .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
                .flatMap(aswc -> aswc.getPorts().stream())
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Rebuilds the port list on each call; getPois repeats the same walk and keeps the P instances
     * instead of the R ones.
     */
    private static List<ImROperationInstance> getRois(final ImIntermediateModel model) {
        return getPorts(model).stream()
                .flatMap(port -> port.getOperationInstances().stream())
                .filter(Objects::nonNull)
                .filter(oi -> oi instanceof ImROperationInstance)
                .map(oi  -> (ImROperationInstance) oi)
                .distinct()
                .collect(Collectors.toList());
    }

    private static List<ImPOperationInstance> getPois(final ImIntermediateModel model) {
        return getPorts(model).stream()
                .flatMap(port -> port.getOperationInstances().stream())
                .filter(Objects::nonNull)
                .filter(oi -> oi instanceof ImPOperationInstance)
                .map(oi  -> (ImPOperationInstance) oi)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * A P instance without an event contributes nothing, and two instances sharing one event yield
     * it once.
     */
    private static List<ImDirectCallOperationInvokedEventInstance> getOperationInvokedEvents(
            final ImIntermediateModel model) {

        return getPois(model).stream()
                .map(poi -> poi.getOperationInvokedEvent())
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Neither nulls nor duplicates are removed here; the asynchronous rule only looks at the class
     * of each function.
     */
    private static List<ImAbstractApiFunction> getApiFunctions(final ImIntermediateModel model) {
        return model.getPartitions().stream()
                .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
                .flatMap(asci -> asci.getApiFunctions().stream())
                .collect(Collectors.toList());
    }

    /**
     * Follows each executable to its events and each event to all its tasks, and returns the
     * distinct tasks; the event rules compare the size of this list.
     */
    private static List<ImTask> getTasks(final Collection<ImExecutableInstance> executables) {
        return executables.stream()
                .flatMap(exec -> exec.getEvents().stream())
                .flatMap(event -> event.getAllTasks().stream())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Related objects for an event failure: its operation instance and the instances connected to
     * it, or an empty list when the event has no operation instance.
     */
    private static List<ImObject> getInvalidObjects(final ImDirectCallOperationInvokedEventInstance event) {
        final List<ImObject> invalidObjects = new ArrayList<>();

        if (event.getOperationInstance() != null) {
            invalidObjects.add(event.getOperationInstance());
            invalidObjects.addAll(event.getOperationInstance().getConnectedOperationInstances());
        }

        return invalidObjects;
    }

    /**
     * For an R instance, reports the connected P instance, that instance's invoked event and the
     * instances connected to it, but not the R instance itself. Nulls, such as a missing event,
     * are removed before returning.
     */
    private static List<ImObject> getInvalidObjects(final ImROperationInstance roi) {
        final List<ImObject> invalidObjects = new ArrayList<>();

        final ImPOperationInstance poi = roi.getConnectedOperationInstance();

        if (poi != null) {
            invalidObjects.add(poi);
            invalidObjects.add(poi.getOperationInvokedEvent());
            invalidObjects.addAll(poi.getConnectedOperationInstances());
        }

        invalidObjects.removeIf(Objects::isNull);
        return invalidObjects;
    }

    /**
     * For a P instance, reports its connected instances and its invoked event; either may be
     * missing, hence the null removal.
     */
    private static List<ImObject> getInvalidObjects(final ImPOperationInstance poi) {
        final List<ImObject> invalidObjects = new ArrayList<>();

        invalidObjects.addAll(poi.getConnectedOperationInstances());
        invalidObjects.add(poi.getOperationInvokedEvent());

        invalidObjects.removeIf(Objects::isNull);
        return invalidObjects;
    }

    public static LimitationCheck<ImIntermediateModel> noVfbTracingLimitationCheck() {
        // Runs the general VFB tracing check, configured with the Rte_CallHook hook name, against
        // the whole model.
        return m -> GeneralChecks.noVfbTracingLimitationCheck("Rte_CallHook").validate(m);
    }
    public static LimitationCheck<ImAbstractApiFunction> noAsynchronousServerCallPointsCheck() {
        return api -> {
            // Only the class of the API function matters: any asynchronous call function fails,
            // whatever its port.
            if (api instanceof ImAsynchronousCallApiFunction) {
                throw new LimitationCheckException("Asynchronous client-server communication is not supported"
                        + " by the RteCV.");
            }
        };
    }

    public static LimitationCheck<ImDirectCallOperationInvokedEventInstance> clientEventMappingsCheck() {
        return event -> {
            // Counts the distinct tasks across the events of all calling runnables. Example:
            // callers A and B both mapped to task T1 give one task and pass, while A on T1 and B
            // on T2 give two tasks and fail. Callers mapped to no task give zero and pass.
            if (getTasks(event.getCallingRunnables()).size() > 1) {
                throw new LimitationCheckException(String.format("Operation invoked event %s is triggered by "
                                + "executables that are mapped to different tasks. This is not supported by the "
                                + "RteCV.", event), getInvalidObjects(event));
            }

        };

    }
    public static LimitationCheck<ImDirectCallOperationInvokedEventInstance> operationInvokedEventMappingCheck() {
        return event -> {
            // The event's own executable must run only by direct call, so if any of its events
            // reaches any task the rule fails. Arrays.asList wraps the single executable so that
            // getTasks can be reused.
            if (!getTasks(Arrays.asList(event.getDirectCallExecutable())).isEmpty()) {
                throw new LimitationCheckException(String.format("Operation invoked event %s is mapped to a task. This "
                        + "is not supported by the RteCV.", event), getInvalidObjects(event));
            }
        };
    }

    public static LimitationCheck<ImROperationInstance> portInterfaceMappingsCheck() {
        return roi -> {
            // An unconnected R instance passes here; that case is covered by the unconnected-ports
            // rule.
            final ImPOperationInstance poi = roi.getConnectedOperationInstance();
            if (poi != null) {
                final String pInterface = poi.getPortInstance().getPortInterface().getQualifiedName();
                final String rInterface = roi.getPortInstance().getPortInterface().getQualifiedName();

                // Only connections whose two ports use interfaces with different qualified names
                // are inspected; when the interface is the same, no argument comparison is made.
                if (!Objects.equals(pInterface, rInterface)) {
                    // Argument counts must agree before pairing, because otherwise the pairwise
                    // loop would compare only up to the shorter list.
                    if (roi.getArguments().size() != poi.getArguments().size()) {
                        throw new LimitationCheckException(String.format("The operation instances %s and %s have a"
                                + " different amount of arguments and are incompatible and is not supported by the " +
                                "RteCV.", poi, roi), getInvalidObjects(roi));
                    }
                    final Iterator<ImArgumentInstance> rArgsIterator = roi.getArguments().iterator();
                    final Iterator<ImArgumentInstance> pArgsIterator = poi.getArguments().iterator();

                    // Arguments are paired by position. Example: R arguments (uint8, uint16)
                    // against P arguments (uint8, uint32) pass the first pair and throw on the
                    // second if DataTypes reports those two types incompatible. The first mismatch
                    // ends the check.
                    while (rArgsIterator.hasNext() && pArgsIterator.hasNext()) {
                        final ImImplementationDataType rArgType = rArgsIterator.next().getArgumentType();
                        final ImImplementationDataType pArgType = pArgsIterator.next().getArgumentType();

                        if (!DataTypes.isDatatypeCompatible(rArgType, pArgType)) {
                            throw new LimitationCheckException(String.format("The data types %s and %s are "
                                    + "incompatible and is not supported by the RteCV.", pArgType, rArgType),
                                    getInvalidObjects(roi));
                        }
                    }
                }
            }
        };
    }

    public static LimitationCheck<ImPOperationInstance> interEcuCommunicationCheck() {
        return poi -> {
            // Any call or result signal on the P instance marks the call as crossing ECUs; only
            // instances with neither kind of signal pass.
            if (poi.getCallSignals().isEmpty() && poi.getResultSignals().isEmpty()) {
                return;
            }
            throw new LimitationCheckException("Inter-ECU client-server communication is not supported "
                    + "by the RteCV.", getInvalidObjects(poi));
        };
    }

    public static LimitationCheck<ImPortInstance> noUnconnectedPortsCheck() {
        return port -> {

            // Stops at the first unconnected operation instance, so one port yields at most one
            // failure; instances that are neither P nor R are ignored.
            for (final ImOperationInstance oi: port.getOperationInstances()) {
                if (oi instanceof ImPOperationInstance) {
                    final ImPOperationInstance poi = (ImPOperationInstance) oi;
                    // A P instance counts as connected only when it has both an invoked event and
                    // at least one connected instance.
                    if (poi.getOperationInvokedEvent() == null || poi.getConnectedOperationInstances().isEmpty()) {
                        throw new LimitationCheckException(String.format("Client-server port %s is not "
                                + "connected. This is not supported by the RteCV.", port.toString()),
                                getInvalidObjects(poi));
                    }
                } else if (oi instanceof ImROperationInstance) {
                    final ImROperationInstance roi = (ImROperationInstance) oi;
                    if (roi.getConnectedOperationInstance() == null) {
                        throw new LimitationCheckException(String.format("Client-server port %s is not "
                                + "connected. This is not supported by the RteCV.", port.toString()),
                                getInvalidObjects(roi));
                    }
                }
            }
        };

    }

    public static LimitationCheck<ImDirectCallOperationInvokedEventInstance> noImplicitIrvCheck() {
        return event -> {
            // Picks out the implicit inter-runnable variable API functions of the event's
            // direct-call executable; any single one of them fails the event.
            final List<ImAbstractImplicitIrvApiFunction> implicitIRVApiFunctions = ApiFunctionUtils
                    .getApiFunctions(event.getDirectCallExecutable().getApiFunctions(),
                            ImAbstractImplicitIrvApiFunction.class);

            if (!implicitIRVApiFunctions.isEmpty()) {
                // Unlike the other event rules, this message names the event by getName rather
                // than by its string form.
                throw new LimitationCheckException(String.format("The executable of the direct-call operation invoked"
                                + " event %s has implicit inter-runnable variable accesses. This is not supported by "
                                + "the RteCV.", event.getName()),
                        getInvalidObjects(event));
            }

        };
    }
}
