/*
 * Holds the data the enter and exit templates render for one exclusive area and its owner, which
 * is either a software component instance or a basic software module instance. The constructor
 * used decides which owner field is set, and the other is left null.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas;

import com.welnovik.rtecv.model.base.ImBswModuleInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;
import com.welnovik.rtecv.model.util.ImExclusiveAreaInfo;

public class CanEnterExclusiveAreaContext {
  private final ImExclusiveArea ea;

  private final ImSwComponentInstance swci;

  private final ImBswModuleInstance bswmi;

  /**
   * The checker passes an ImAtomicSwComponentInstance here.
   */
  public CanEnterExclusiveAreaContext(final ImSwComponentInstance swci, final ImExclusiveArea ea) {
    this.swci = swci;
    this.ea = ea;
    this.bswmi = null;
  }

  public CanEnterExclusiveAreaContext(final ImBswModuleInstance bswmi, final ImExclusiveArea ea) {
    this.bswmi = bswmi;
    this.ea = ea;
    this.swci = null;
  }

  public String getName() {
    // Returns the type name for components and the instance name for modules, matching the names
    // in the checker's test case IDs. It returns an empty string when the constructor received a
    // null owner.
    return swci != null ? swci.getTypeName() : bswmi != null ? bswmi.getName() : "";
  }

  public String getExclusiveAreaName() {
    return ea.getName();
  }

  public ExclusiveAreaDataConsistencyMechanismType getImplementationMechanism() {
    // The mechanism is looked up from the area through ImExclusiveAreaInfo on every call; it is
    // not stored.
    return ImExclusiveAreaInfo.getExclusiveAreaMechanism(ea);
  }
}
