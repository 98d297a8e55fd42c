/*
 * Exposes, for one required (client) operation instance and the function elision setting, the
 * names and flags the Rte_Call templates read. Client-side values come from the required
 * operation's port, component and partition. Server-side values follow
 * getConnectedOperationInstance to the provided operation and its operation invoked event. Every
 * server-side getter therefore needs a connected operation, which RteCallChecker checks before it
 * creates this context.
 */
package com.welnovik.rtecv.codechecker.api.clientserver;

import com.welnovik.rtecv.codechecker.util.ClientServerUtils;
import com.welnovik.rtecv.codechecker.util.ClientServerUtils.RunnableArg;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImProvidedPortInstance;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImROperationInstance;

import java.util.stream.Collectors;

public class RteCallApiContext {
    private final ImROperationInstance roi;
    private final boolean isFunctionElisionActive;

    public RteCallApiContext(ImROperationInstance roi, boolean isFunctionElisionActive) {
        super();
        this.roi = roi;
        this.isFunctionElisionActive = isFunctionElisionActive;
    }

    public String getClientSwcType() {
        return roi.getPortInstance().getSwComponentInstance().getTypeName();
    }

    public String getServerSwcType() {
        // The server type is reached through the connected provided operation, not the client
        // port.
        return roi.getConnectedOperationInstance().getPortInstance().getSwComponentInstance().getTypeName();
    }

    public String getRPort() {
        return roi.getPortInstance().getName();
    }

    public String getOperation() {
        return roi.getName();
    }

    public String getClientPartition() {
        return roi.getPortInstance().getSwComponentInstance().getPartition().getName();
    }

    public boolean hasApplicationErrors() {
        return this.roi.getConnectedOperationInstance().getApplicationErrors().size() > 0;
    }

    public String getServerRunnableName() {
        // The runnable's name, while getServerRunnableSymbol returns its entry-point symbol.
        return this.getDirectCallExecutable().getName();
    }

    public String getServerRunnableSymbol() {
        return this.getDirectCallExecutable().getEntryPoint();
    }

    public String getFunctionArguments() {
        // Builds the client argument list with the explicit four-value constructor and a false
        // last flag, while getFunctionArgumentNames uses the single-argument constructor.
        return ClientServerUtils.getFunctionArguments(roi.getArguments().stream()
                .map(arg -> new RunnableArg(arg.getArgumentDirection(), arg.getArgumentType(), arg.getName(), false))
                .collect(Collectors.toList()));
    }

    public String getFunctionArgumentNames() {
        return ClientServerUtils.getFunctionArgumentNames(roi.getArguments().stream()
                .map(arg -> new RunnableArg(arg))
                .collect(Collectors.toList()));
    }

    public boolean hasAtLeastOnePointerToVoidServerArg() {
        final ImPOperationInstance poi = this.roi.getConnectedOperationInstance();

        // True when any argument of the connected server operation is a pointer to void;
        // RteCallChecker.isElided rules out elision in that case.
        return poi.getArguments().stream().filter(a -> a.isPointerToVoid()).count() > 0;
    }

    public boolean isDirectMacroToFunctionMapping() {
        // Direct mapping when the client port allows taking its address or when elision is off;
        // e.g. with elision off the result is true whatever the port says.
        return this.roi.getPortInstance().isEnableTakeAddress() || !this.isFunctionElisionActive;
    }

    public String getServerArguments() {
        final ImPOperationInstance poi = this.roi.getConnectedOperationInstance();
        final ImProvidedPortInstance pPort = (ImProvidedPortInstance) poi.getPortInstance();
        // Pairs the server's port-defined and operation arguments with the client's arguments via
        // ClientServerUtils; the cast requires the connected port to be a provided port.
        return ClientServerUtils.getMappedFunctionArgumentNames(pPort.getPortDefinedArguments(), poi.getArguments(),
                this.roi.getArguments());
    }

    public ImExecutableInstance getDirectCallExecutable() {
        // Needs the connected operation to have an operation invoked event, because the result of
        // getOperationInvokedEvent is dereferenced directly.
        return this.roi.getConnectedOperationInstance().getOperationInvokedEvent().getDirectCallExecutable();
    }
}
