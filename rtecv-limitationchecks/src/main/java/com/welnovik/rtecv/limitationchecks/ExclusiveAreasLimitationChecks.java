/*
 * Rejects exclusive area configurations whose data consistency mechanism the RteCV does not
 * support. performLimitationChecks collects the exclusive areas of atomic components, followed by
 * those of BSW module instances, and skips every rule when there are none. Otherwise it runs a
 * model-wide tracing rule and one rule per unsupported mechanism. The SchM rule sees only the BSW
 * areas. The internal OS resource rule also receives the model, because its verdict depends on a
 * model-wide flag.
 */
package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ExclusiveAreasLimitationChecks extends LimitationCheckGroup {
    public ExclusiveAreasLimitationChecks(final LimitationChecker limitationChecker) {
        super(limitationChecker);
    }

    @Override
    public void performLimitationChecks(final ImIntermediateModel model) {
        // Having no exclusive areas means no rules run at all, not even the tracing hook check.
        final List<ImExclusiveArea> allExclusiveAreas = getAllExclusiveAreas(model);

        if (allExclusiveAreas.isEmpty()) {
            return;
        }

        limitationChecker.performLimitationCheck(noVfbTracingLimitationCheck(), model,
                "SafetyRTE.Limitation.ExclusiveAreas.NoVfbTracing");
        // BSW areas appear both in this list and in allExclusiveAreas, so a BSW area using
        // OS_RESOURCE can fail both this rule and the internal OS resource rule.
        limitationChecker.performLimitationCheck(schMOsResourceLimitationCheck(), getBswExclusiveAreas(model),
                "SafetyRTE.Limitation.ExclusiveAreas.SchMOsResource");
        // This overload passes the model along with the areas, because a LimitationCheckWithModel
        // takes both.
        limitationChecker.performLimitationCheck(noInternalOsResourceLimitationCheck(),
                model, allExclusiveAreas, "SafetyRTE.Limitation.ExclusiveAreas.NoInternalOsResource");
        limitationChecker.performLimitationCheck(noEbFastLockCheck(), allExclusiveAreas,
                "SafetyRTE.Limitation.ExclusiveAreas.NoEbFastLock");
        limitationChecker.performLimitationCheck(noCooperativeRunnablePlacementCheck(), allExclusiveAreas,
                "SafetyRTE.Limitation.ExclusiveAreas.NoCooperativeRunnablePlacement");
        limitationChecker.performLimitationCheck(userCalloutConsistencyLimitationCheck(), allExclusiveAreas,
                "SafetyRTE.Limitation.ExclusiveAreas.NoUserCallout");
    }

    /**
     * Atomic component areas come first and BSW areas last; the list is built anew on each call.
     */
    private static List<ImExclusiveArea> getAllExclusiveAreas(final ImIntermediateModel model) {
        final List<ImExclusiveArea> exclusiveAreas = new ArrayList<>();

        exclusiveAreas.addAll(model.getPartitions().stream()
                .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
                .flatMap(a -> a.getExclusiveAreas().stream())
                .collect(Collectors.toList()));

        exclusiveAreas.addAll(getBswExclusiveAreas(model));

        return exclusiveAreas;
    }

    private static List<ImExclusiveArea> getBswExclusiveAreas(final ImIntermediateModel model) {
        return model.getPartitions().stream()
                .flatMap(p -> p.getBswModuleInstances().stream())
                .flatMap(a -> a.getExclusiveAreas().stream())
                .collect(Collectors.toList());
    }

    /**
     * Applied to BSW areas only; OS_RESOURCE there fails regardless of the model's internal OS
     * resource flag.
     */
    public static LimitationCheck<ImExclusiveArea> schMOsResourceLimitationCheck() {
        return ea -> {
            if (Objects.equals(ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE,
                    ea.getImplementationMechanism())) {
                throw new LimitationCheckException("OsResource mechanism for the SchM exclusive areas"
                        + " is not supported by RteCV.");
            }
        };

    }
    public static LimitationCheck<ImIntermediateModel> noVfbTracingLimitationCheck() {
        // Passes both the enter and the exit hook names, whereas the client-server group passes
        // Rte_CallHook.
        return model -> GeneralChecks.noVfbTracingLimitationCheck(
                "Rte_EnterHook", "Rte_ExitHook").validate(model);
    }
    public static LimitationCheckWithModel<ImExclusiveArea> noInternalOsResourceLimitationCheck() {
        return (model, ea) -> {
            // Fails only when both conditions hold: the model reports all OS resources as
            // internal, and the area uses OS_RESOURCE. An atomic component area using OS_RESOURCE
            // while the flag is false passes.
            if (model.isAllInternalOsResource() && Objects.equals(
                    ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE, ea.getImplementationMechanism())) {
                throw new LimitationCheckException("Internal OS resources for exclusive areas is"
                        + " not supported by the RteCV. Remove all references of /Os/OsResource/"
                        + "OsResourceProperty set to INTERNAL.");
            }
        };
    }

    /**
     * This rule and the two after it each reject exactly one mechanism value compared with
     * Objects.equals, so an area with no mechanism set passes all three.
     */
    public static LimitationCheck<ImExclusiveArea> noEbFastLockCheck() {
        return ea -> {
            if (Objects.equals(ExclusiveAreaDataConsistencyMechanismType.EB_FAST_LOCK,
                    ea.getImplementationMechanism())) {
                throw new LimitationCheckException("EB fast lock mechanism for exclusive areas"
                        + " is not supported by the RteCV.");
            }
        };
    }

    public static LimitationCheck<ImExclusiveArea> noCooperativeRunnablePlacementCheck() {
        return ea -> {
            if (Objects.equals(ExclusiveAreaDataConsistencyMechanismType.COOPERATIVE_RUNNABLE_PLACEMENT,
                    ea.getImplementationMechanism())) {
                throw new LimitationCheckException("Cooperative runnable placement mechanism"
                        + " for exclusive areas is not supported by the RteCV.");
            }
        };
    }

    public static LimitationCheck<ImExclusiveArea> userCalloutConsistencyLimitationCheck() {
        return ea -> {
            if (Objects.equals(ExclusiveAreaDataConsistencyMechanismType.USER_CALLOUT_CONSISTENCY,
                    ea.getImplementationMechanism())) {
                throw new LimitationCheckException("USER_CALLOUT mechanism for exclusive areas"
                        + " is not supported by the RteCV.");
            }
        };
    }
}
