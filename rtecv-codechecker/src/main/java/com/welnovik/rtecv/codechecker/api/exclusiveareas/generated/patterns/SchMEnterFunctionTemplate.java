/*
 * Renders the C text of one SchM_Enter_ function from a CanEnterExclusiveAreaContext, choosing the
 * single body line by the context's implementation mechanism. The static create method passes a
 * line separator to the instance field initializers through the shared static nl field. The TEXT
 * fragments are fixed strings that generate appends in a set order around the context's name and
 * exclusive area name.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.CanEnterExclusiveAreaContext;

public class SchMEnterFunctionTemplate {

    protected static String nl;

    /**
     * nl is read only while the field initializers run inside new, so it has to be set before
     * construction and cleared afterwards. Making the method synchronized stops two concurrent
     * create calls from mixing up their separators.
     */
    public static synchronized SchMEnterFunctionTemplate create(String lineSeparator) {
        nl = lineSeparator;
        SchMEnterFunctionTemplate result = new SchMEnterFunctionTemplate();
        nl = null;
        return result;
    }

    /**
     * Evaluated once per instance. A null nl, from direct construction or create(null), falls back
     * to the line.separator system property.
     */
    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

    protected final String TEXT_1 = "FUNC(void, RTE_CODE) SchM_Enter_";

    protected final String TEXT_2 = "_";

    protected final String TEXT_3 = " (void)" + NL + "{";

    protected final String TEXT_4 = NL + "SuspendAllInterrupts();";

    protected final String TEXT_5 = NL + "SuspendOSInterrupts();";

    protected final String TEXT_6 = NL + "/* The data consistency mechanism has been disabled. */";

    /**
     * The spinlock argument is the literal text ###; nothing from the context is substituted into
     * it.
     */
    protected final String TEXT_7 = NL + "(void)GetSpinlock(###);";

    protected final String TEXT_8 = NL + "} /* FUNC(void, RTE_CODE) SchM_Enter_";

    protected final String TEXT_9 = "_";

    protected final String TEXT_10 = " (####) */";

    protected final String TEXT_11 = NL;

    public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        // Any other argument type, null included, yields an empty string instead of an exception.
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

        // Example: for name BswM, area EA_1 and OS_INTERRUPT_BLOCKING, the output is "FUNC(void,
        // RTE_CODE) SchM_Enter_BswM_EA_1 (void)", then "{", then "SuspendOSInterrupts();", then
        // the closing comment line. A mechanism with no case leaves the braces empty.
        switch (context.getImplementationMechanism()) {
        case NO_LOCK:
            stringBuffer.append(TEXT_6);
            break;
        case OS_SPIN_LOCK:
            stringBuffer.append(TEXT_7);
            break;
        case ALL_INTERRUPT_BLOCKING:
            stringBuffer.append(TEXT_4);
            break;
        case OS_INTERRUPT_BLOCKING:
            stringBuffer.append(TEXT_5);
            break;
        default:
        }

        stringBuffer.append(TEXT_8);
        stringBuffer.append(bswm);
        stringBuffer.append(TEXT_9);
        stringBuffer.append(exclusiveAreaName);
        stringBuffer.append(TEXT_10);
        // The trailing NL makes the rendered text end with a line separator.
        stringBuffer.append(TEXT_11);
        return stringBuffer.toString();
    }
}
