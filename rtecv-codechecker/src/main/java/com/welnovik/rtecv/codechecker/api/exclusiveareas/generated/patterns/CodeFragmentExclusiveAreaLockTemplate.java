/*
 * Builds the lock code fragment for one executable from an ExclusiveAreaLockUnlockContext. It
 * emits a GetResource line for each OS-resource area, then a GetSpinlock line for each spin-lock
 * area, then one SuspendOSInterrupts and one SuspendAllInterrupts call when any area of that kind
 * exists. Callers get an instance through create, which fixes the line separator, and then call
 * generate, which returns the text.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import java.util.List;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.ExclusiveAreaLockUnlockContext;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;

public class CodeFragmentExclusiveAreaLockTemplate
{
  protected static String nl;

  /**
   * Puts the separator in the static nl only while the constructor runs, so the NL field
   * initializer reads it, then clears it. synchronized stops two concurrent create calls from
   * mixing up each other's separator. A null lineSeparator leaves NL at the system line separator.
   */
  public static synchronized CodeFragmentExclusiveAreaLockTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentExclusiveAreaLockTemplate result = new CodeFragmentExclusiveAreaLockTemplate();
    nl = null;
    return result;
  }

  /**
   * Evaluated during construction, so it reflects nl as create set it. An instance built with
   * plain new gets the system line.separator.
   */
  public final String NL = (nl==null)?(System.getProperties().getProperty("line.separator")):(nl);
  protected final String TEXT_1 = "    (void) GetResource(###=";
  protected final String TEXT_2 = "=###);" + NL + "";
  protected final String TEXT_3 = NL + "    (void) GetSpinlock(###=";
  protected final String TEXT_4 = "=###);" + NL + "";
  protected final String TEXT_5 = NL + "    SuspendOSInterrupts();";
  protected final String TEXT_6 = NL + "    SuspendAllInterrupts();";
  protected final String TEXT_7 = NL;

  public String generate(Object argumentObject)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	// Any other argument type, including null, returns an empty string instead of throwing.
	if (!(argumentObject instanceof ExclusiveAreaLockUnlockContext)) {
		return "";
	}
	ExclusiveAreaLockUnlockContext context = (ExclusiveAreaLockUnlockContext) argumentObject;
	String name = context.getExecutableName();
	

	List<ImExclusiveArea> exclusiveAreas;

	// The executable name and area name are joined with no separator. Executable "Exe" with area
	// "EA1" gives "    (void) GetResource(###=ExeEA1=###);" followed by a line break.
	exclusiveAreas = context.getExclusiveAreas(ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE);
	for (ImExclusiveArea exclusiveArea : exclusiveAreas) {
		stringBuffer.append(TEXT_1);
		stringBuffer.append(name);
		stringBuffer.append(exclusiveArea.getName());
		stringBuffer.append(TEXT_2);
	}

	exclusiveAreas = context.getExclusiveAreas(ExclusiveAreaDataConsistencyMechanismType.OS_SPIN_LOCK);
	for (ImExclusiveArea exclusiveArea : exclusiveAreas) {
		stringBuffer.append(TEXT_3);
		stringBuffer.append(name);
		stringBuffer.append(exclusiveArea.getName());
		stringBuffer.append(TEXT_4);
	}

	// Interrupt blocking is emitted once per kind, not once per area, so several areas of the same
	// kind still produce a single Suspend call. The unlock fragment emits the matching calls in
	// the opposite order.
	if (context.hasExclusiveArea(ExclusiveAreaDataConsistencyMechanismType.OS_INTERRUPT_BLOCKING)) {
		stringBuffer.append(TEXT_5);
	}

	if (context.hasExclusiveArea(ExclusiveAreaDataConsistencyMechanismType.ALL_INTERRUPT_BLOCKING)) {
		stringBuffer.append(TEXT_6);
	}
	
    // A final line break is always appended, so a context with no areas returns NL rather than an
    // empty string.
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
