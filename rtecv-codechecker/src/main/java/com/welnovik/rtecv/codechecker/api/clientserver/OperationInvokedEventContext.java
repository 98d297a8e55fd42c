/*
 * Derives the values the prototype template needs from one direct-call operation invoked event:
 * the runnable's entry-point symbol, whether its operation has application errors, and the C
 * argument list of the runnable prototype. The argument list is built as RunnableArg values in a
 * fixed order and formatted by ClientServerUtils.getFunctionArguments.
 */
package com.welnovik.rtecv.codechecker.api.clientserver;

import com.welnovik.rtecv.codechecker.util.ClientServerUtils;
import com.welnovik.rtecv.model.base.ImProvidedPortInstance;
import com.welnovik.rtecv.model.clientserver.ImArgumentInstance;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImPortDefinedArgumentValue;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationInvokedEventContext {

    private final ImDirectCallOperationInvokedEventInstance oie;

    public OperationInvokedEventContext(ImDirectCallOperationInvokedEventInstance oie) {
        this.oie = oie;
    }

    /**
     * Uses the entry point, the C symbol, rather than the executable's name used in step titles.
     */
    public String getRunnableSymbol() {
        return oie.getDirectCallExecutable().getEntryPoint();
    }

    public boolean hasApplicationErrors() {
        return oie.getOperationInstance().getApplicationErrors().size() > 0;
    }

    /**
     * Port-defined arguments come first, then the operation's own arguments. Each takes the next
     * configured runnable argument name in order; once the names run out, the rest use the
     * name-less constructor. E.g. two port-defined arguments, one operation argument and two
     * names: the port-defined ones take both names and the operation argument gets none.
     */
    public String getFunctionArguments() {
        List<ClientServerUtils.RunnableArg> args = new ArrayList<ClientServerUtils.RunnableArg>();
        Iterator<String> argumentNames = oie.getDirectCallExecutable().getRunnableArguments().iterator();

        ImPOperationInstance poi = oie.getOperationInstance();
        // The cast requires the operation's port to be an ImProvidedPortInstance; any other port
        // type throws ClassCastException.
        ImProvidedPortInstance pPort = (ImProvidedPortInstance) poi.getPortInstance();
        for (ImPortDefinedArgumentValue pdav : pPort.getPortDefinedArguments()) {
            args.add(
                    argumentNames.hasNext() ? new ClientServerUtils.RunnableArg(pdav, argumentNames.next())
                            : new ClientServerUtils.RunnableArg(pdav));
        }
        for (ImArgumentInstance arg : poi.getArguments()) {
            args.add(
                    argumentNames.hasNext() ? new ClientServerUtils.RunnableArg(arg, argumentNames.next())
                            : new ClientServerUtils.RunnableArg(arg));
        }

        return ClientServerUtils.getFunctionArguments(args);
    }
}
