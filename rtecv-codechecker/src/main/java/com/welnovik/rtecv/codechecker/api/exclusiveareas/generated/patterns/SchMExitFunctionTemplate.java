/*
 * Renders the C text of one SchM_Exit_ function in the same layout as SchMEnterFunctionTemplate,
 * emitting the resume or release call that matches the enter side's suspend or get call for each
 * mechanism. create hands its line separator to the field initializers through the static nl
 * field. generate appends the fixed TEXT fragments around the context's name and exclusive area
 * name.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.CanEnterExclusiveAreaContext;

public class SchMExitFunctionTemplate {

    protected static String nl;

    /**
     * Sets nl before new runs the field initializers and clears it afterwards, so later direct
     * constructions fall back to the system separator. Synchronization keeps concurrent create
     * calls from seeing each other's separator.
     */
    public static synchronized SchMExitFunctionTemplate create(String lineSeparator) {
        nl = lineSeparator;
        SchMExitFunctionTemplate result = new SchMExitFunctionTemplate();
        nl = null;
        return result;
    }

    /**
     * Fixed when the instance is built. A null nl selects the line.separator system property.
     */
    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

    protected final String TEXT_1 = "FUNC(void, RTE_CODE) SchM_Exit_";

    protected final String TEXT_2 = "_";

    protected final String TEXT_3 = " (void)" + NL + "{";

    protected final String TEXT_4 = NL + "ResumeAllInterrupts();";

    protected final String TEXT_5 = NL + "ResumeOSInterrupts();";

    protected final String TEXT_6 = NL + "/* The data consistency mechanism has been disabled. */";

    /**
     * The spinlock argument is emitted as the literal ###, not a value from the context.
     */
    protected final String TEXT_7 = NL + "(void)ReleaseSpinlock(###);";

    protected final String TEXT_8 = NL + "} /* FUNC(void, RTE_CODE) SchM_Exit_";

    protected final String TEXT_9 = "_";

    protected final String TEXT_10 = " (####) */";

    protected final String TEXT_11 = NL;

    public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        // A null or wrongly typed argument returns an empty string.
        if (!(argument instanceof CanEnterExclusiveAreaContext)) {
            return "";
        }
        CanEnterExclusiveAreaContext context = (CanEnterExclusiveAreaContext) argument;
        String exclusiveAreaName = context.getExclusiveAreaName();
        String bswm = context.getName();

        stringBuffer.append(TEXT_1);
        stringBuffer.append(bswm);
        stringBuffer.append(TEXT_2);
        stringBuffer.append(exclusiveAreaName);
        stringBuffer.append(TEXT_3);

        // Example: name BswM, area EA_1 and ALL_INTERRUPT_BLOCKING give "FUNC(void, RTE_CODE)
        // SchM_Exit_BswM_EA_1 (void)", "{", "ResumeAllInterrupts();" and the closing comment.
        // Unlisted mechanisms add no body line.
        switch (context.getImplementationMechanism()) {
        case ALL_INTERRUPT_BLOCKING:
            stringBuffer.append(TEXT_4);
            break;
        case OS_INTERRUPT_BLOCKING:
            stringBuffer.append(TEXT_5);
            break;
        case NO_LOCK:
            stringBuffer.append(TEXT_6);
            break;
        case OS_SPIN_LOCK:
            stringBuffer.append(TEXT_7);
            break;
        default:
        }

        stringBuffer.append(TEXT_8);
        stringBuffer.append(bswm);
        stringBuffer.append(TEXT_9);
        stringBuffer.append(exclusiveAreaName);
        stringBuffer.append(TEXT_10);
        // The output always ends with NL.
        stringBuffer.append(TEXT_11);
        return stringBuffer.toString();
    }
}
