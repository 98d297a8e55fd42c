/*
 * Supplies template data for the exclusive areas an executable instance runs inside, selected by
 * data consistency mechanism. Every query filters the executable's current list again, so results
 * follow its contents and order at call time.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas;

import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;
import com.welnovik.rtecv.model.util.ImExclusiveAreaInfo;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ExclusiveAreaLockUnlockContext {
  private final ImExecutableInstance executable;

  public ExclusiveAreaLockUnlockContext(final ImExecutableInstance executable) {
    this.executable = executable;
  }

  public String getExecutableName() {
    return executable.getName();
  }

  public List<ImExclusiveArea> getExclusiveAreas(final ExclusiveAreaDataConsistencyMechanismType mechanism) {
    // Keeps the order of getRunsInsideExclusiveAreas. equals is called on the argument, so
    // mechanism must not be null, and areas whose looked-up mechanism differs are dropped.
    return executable.getRunsInsideExclusiveAreas().stream()
        .filter(ea -> mechanism.equals(ImExclusiveAreaInfo.getExclusiveAreaMechanism(ea))).collect(Collectors.toList());
  }

  public List<ImExclusiveArea> getExclusiveAreasReversed(final ExclusiveAreaDataConsistencyMechanismType mechanism) {
    final List<ImExclusiveArea> exclusiveAreas = getExclusiveAreas(mechanism);
    // Reverses the newly collected list in place, so the executable's own list is unchanged; for
    // example, areas A, B, C come back as C, B, A.
    Collections.reverse(exclusiveAreas);
    return exclusiveAreas;
  }

  public boolean hasExclusiveArea(final ExclusiveAreaDataConsistencyMechanismType mechanism) {
    // True when at least one area the executable runs inside uses the given mechanism.
    return !getExclusiveAreas(mechanism).isEmpty();
  }
}
