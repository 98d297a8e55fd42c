/*
 * Abstract base for executable model elements. The entry point, the exclusive areas it runs
 * inside, its API function references and its direct callers come from XML. Its events and the
 * exclusive areas it can enter are derived in initialize. Event collection scans every event in
 * the model for those that refer to this executable. Both derived lists are cleared before they
 * are refilled, so repeated calls rebuild them rather than append.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractExclusiveAreaApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImEnterApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImSchMEnterApiFunction;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.util.ApiFunctionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportTopLevelClass
@ReportElementName(name = "Executable")
public abstract class ImExecutableInstance extends ImObject implements Initializeable {

    @XmlElement(name = "entryPoint")
    private String entryPoint;

    @XmlElementWrapper(name = "runsInsideExclusiveAreas")
    @XmlElement(name = "exclusiveArea")
    @XmlIDREF
    private List<ImExclusiveArea> runsInsideExclusiveAreas = new ArrayList<>();

    /**
     * Derived by initializeEvents, with timing events first and then direct-call operation invoked
     * events.
     */
    private List<ImEventInstance> events = new ArrayList<>();

    /**
     * Holds IDs that JAXB resolves to API function objects defined elsewhere in the document.
     */
    @XmlElementWrapper(name = "apis")
    @XmlElement(name = "apiRef")
    @XmlIDREF
    private List<ImAbstractApiFunction> apiFunctions = new ArrayList<>();

    @XmlElementWrapper(name = "directCallers")
    @XmlElement(name = "directCallerRef")
    @XmlIDREF
    private List<ImExecutableInstance> directCallers = new ArrayList<>();

    private List<ImExclusiveArea> canEnterExclusiveAreas = new ArrayList<>();

    public String getEntryPoint() {
        return entryPoint;
    }

    /**
     * The qualified name is the entry point string, so it is null when the XML has no entryPoint
     * element.
     */
    @Override
    public String getQualifiedName() {
        return entryPoint;
    }

    public List<ImExclusiveArea> getRunsInsideExclusiveAreas() {
        return runsInsideExclusiveAreas;
    }

    public List<ImExclusiveArea> getCanEnterExclusiveAreas() {
        return canEnterExclusiveAreas;
    }

    public List<ImAbstractApiFunction> getApiFunctions() {
        return apiFunctions;
    }

    public List<ImExecutableInstance> getDirectCallers() {
        return directCallers;
    }

    /**
     * Returns a new empty list on every call, so adding to the result changes nothing stored.
     */
    public List<String> getRunnableArguments() {
        return new ArrayList<>();
    }

    public List<ImEventInstance> getEvents() {
        return events;
    }

    /**
     * The parent is not used. The model's event list must already be populated, because both event
     * collectors read model.getEvents().
     */
    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        initializeEvents(model);
        initializeCanEnterExclusiveAreas();
    }

    /**
     * Collects enter and SchM enter API functions from getApiFunctions(), which a subclass can
     * override. Force-unconnected entries and null exclusive areas are skipped, and repeats are
     * dropped. Example: enter A, SchM enter B, enter A again and a force-unconnected enter C yield
     * [A, B].
     */
    private void initializeCanEnterExclusiveAreas() {
        canEnterExclusiveAreas.clear();
        canEnterExclusiveAreas.addAll(
                Stream.concat(
                        ApiFunctionUtils.getApiFunctions(getApiFunctions(), ImEnterApiFunction.class).stream(),
                        ApiFunctionUtils.getApiFunctions(getApiFunctions(), ImSchMEnterApiFunction.class).stream()
                )
                        .filter(apiFunction -> !apiFunction.isForceUnconnected())
                        .map(ImAbstractExclusiveAreaApiFunction::getExclusiveArea)
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList())
        );
    }

    private void initializeEvents(ImIntermediateModel model) {
        events.clear();
        events.addAll(collectTimingEvents(model));
        events.addAll(collectDirectCallOperationInvokedEvents(model));
    }

    /**
     * Matches with Objects.equals on the event's direct call executable, so an event with a null
     * executable never matches.
     */
    private List<ImDirectCallOperationInvokedEventInstance> collectDirectCallOperationInvokedEvents(ImIntermediateModel model) {
        return model.getEvents().stream()
                .filter(event -> event instanceof ImDirectCallOperationInvokedEventInstance)
                .map(event -> (ImDirectCallOperationInvokedEventInstance) event)
                .filter(event -> Objects.equals(event.getDirectCallExecutable(), this))
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Uses contains, which relies on equals. An event listing several executables is collected by
     * each of them.
     */
    private List<ImTimingEventInstance> collectTimingEvents(ImIntermediateModel model) {
        return model.getEvents().stream()
                .filter(event -> event instanceof ImTimingEventInstance)
                .map(event -> (ImTimingEventInstance) event)
                .filter(event -> event.getExecutableInstances().contains(this))
                .distinct()
                .collect(Collectors.toList());
    }
}
