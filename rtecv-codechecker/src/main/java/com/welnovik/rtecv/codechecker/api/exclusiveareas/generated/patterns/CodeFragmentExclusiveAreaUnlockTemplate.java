/*
 * Builds the unlock fragment that mirrors the lock fragment for one executable, releasing in the
 * opposite order of acquisition. ResumeAllInterrupts and then ResumeOSInterrupts come first, each
 * only when an area of that kind exists. Then come a ReleaseSpinlock line for each spin-lock area
 * and a ReleaseResource line for each OS-resource area. create fixes the instance's line separator
 * through the static nl, and generate turns an ExclusiveAreaLockUnlockContext into text or returns
 * an empty string for any other argument.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import java.util.List;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.ExclusiveAreaLockUnlockContext;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;

public class CodeFragmentExclusiveAreaUnlockTemplate
{
  protected static String nl;

  /**
   * Hands lineSeparator to the NL initializer through the static nl and clears it afterwards.
   * Because of synchronized, concurrent callers each get their own separator, and null falls back
   * to the system separator.
   */
  public static synchronized CodeFragmentExclusiveAreaUnlockTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentExclusiveAreaUnlockTemplate result = new CodeFragmentExclusiveAreaUnlockTemplate();
    nl = null;
    return result;
  }

  /**
   * Fixed when the instance is built; later calls to create do not change it.
   */
  public final String NL = (nl==null)?(System.getProperties().getProperty("line.separator")):(nl);
  protected final String TEXT_1 = "    ResumeAllInterrupts();";
  protected final String TEXT_2 = NL + "    ResumeOSInterrupts();";
  protected final String TEXT_3 = NL + "    (void) ReleaseSpinlock(###&";
  protected final String TEXT_4 = "&###);" + NL + "";
  protected final String TEXT_5 = NL + "    (void) ReleaseResource(###&";
  protected final String TEXT_6 = "&###);" + NL + "";
  protected final String TEXT_7 = NL;

  public String generate(Object argumentObject)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	// A null or foreign argument produces an empty string, with no exception.
	if (!(argumentObject instanceof ExclusiveAreaLockUnlockContext)) {
		return "";
	}
	ExclusiveAreaLockUnlockContext context = (ExclusiveAreaLockUnlockContext) argumentObject;
	String name = context.getExecutableName();
	
	// ResumeAllInterrupts comes before ResumeOSInterrupts because the lock fragment suspends them
	// in the opposite order. Each call appears at most once, however many areas use that
	// mechanism.
	if (context.hasExclusiveArea(ExclusiveAreaDataConsistencyMechanismType.ALL_INTERRUPT_BLOCKING)) {
		stringBuffer.append(TEXT_1);
	}
	
	if (context.hasExclusiveArea(ExclusiveAreaDataConsistencyMechanismType.OS_INTERRUPT_BLOCKING)) {
		stringBuffer.append(TEXT_2);
	}
	
	List<ImExclusiveArea> exclusiveAreas;
	
	// This uses the Reversed lists where the lock fragment uses plain getExclusiveAreas.
	// Executable "Exe" with area "EA1" gives "(void) ReleaseSpinlock(###&ExeEA1&###);".
	exclusiveAreas = context.getExclusiveAreasReversed(ExclusiveAreaDataConsistencyMechanismType.OS_SPIN_LOCK);
	for (ImExclusiveArea exclusiveArea : exclusiveAreas) {
		stringBuffer.append(TEXT_3);
		stringBuffer.append(name);
		stringBuffer.append(exclusiveArea.getName());
		stringBuffer.append(TEXT_4);
	}
	
	// Resources are released after spin locks, which is the opposite of the lock fragment, where
	// resources are taken first. The text is the same shape as the spin-lock line, with
	// ReleaseResource.
	exclusiveAreas = context.getExclusiveAreasReversed(ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE);
	for (ImExclusiveArea exclusiveArea : exclusiveAreas) {
		stringBuffer.append(TEXT_5);
		stringBuffer.append(name);
		stringBuffer.append(exclusiveArea.getName());
		stringBuffer.append(TEXT_6);
	}
	
    // Always ends with a line break, so a context with no areas yields just NL.
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
