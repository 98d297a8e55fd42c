/*
 * Runs the checker from start to exit. It configures logging, creates one status registry, parses
 * the command line, loads the data models, runs the plugins found under the RTECV_BASE directory,
 * and then ends the process with an exit code. A CVRuntimeException from any step ends the process
 * with that exception's code. Otherwise the code depends on whether the registry's level is
 * SEVERE. The static registry is assigned in main before the helpers run, and getPluginsFolder and
 * parseCommandLine both read it.
 */
package com.welnovik.rtecv;

import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.CVRuntimeException;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.plugin.CVRunner;
import com.welnovik.rtecv.util.datamodel.DataModelProvider;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.logger.RteCVLogger;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.parser.ParserHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Dispatcher is the main entry point from where the RteCV and all checks take place.
 *
 */
public final class Dispatcher {

	private static final Logger LOGGER = RteCVLogger.getLogger(Dispatcher.class.getCanonicalName());
	private static final String PLUGINS_FOLDER = "/plugins";
	private static final String RTECV_BASE = "RTECV_BASE";

	/**
	 * Process exit codes: 0 for success, -1 when logger setup fails, -2 when help or version text
	 * cannot be printed, and -7 when the run ends at SEVERE level.
	 */
	private static final int SUCCESS_EXIT_CODE = 0;
	private static final int CANNOT_INITIALIZE_LOGGER_EXIT_CODE = -1;
	private static final int PRINT_CMD_OPTIONS_ERROR_EXIT_CODE = -2;
	private static final int ERROR_EXIT_CODE = -7;

	/**
	 * Null until main assigns it, so no helper below may run earlier.
	 */
	private static CVOperationStatusRegistry registry;

	private Dispatcher() {
		// Hide constructor of (main) class
	}

	/**
	 * Entry point of RteCV.
	 *
	 * @param args any command line arguments passed to the RteCV.
	 */
	public static void main(final String[] args) {
		initLogger();
		registry = new CVOperationStatusRegistry(LOGGER);
		try {
			final CmdLineParameters cmdParams = parseCommandLine(args);
			final IDataModel dataModel = new DataModelProvider(cmdParams, registry).loadDataModels();
			new CVRunner(getPluginsFolder(), dataModel, cmdParams, registry).run();
			// Recorded only when parsing, model loading and the plugin run all returned without an
			// exception.
			registry.addStatus(RteCVOperationStatus.EXECUTION_SUCCESSFUL_LOG_MSG());
		} catch (final CVRuntimeException e) {
			System.exit(e.getExitCode());
		}
		// A SEVERE registry level gives -7 even after the success message above; any other level
		// gives 0.
		if (registry.getStatusLevel().equals(Level.SEVERE)) {
			System.exit(ERROR_EXIT_CODE);
		} else {
			System.exit(SUCCESS_EXIT_CODE);
		}
	}

	/**
	 * Builds the plugins folder from the environment, e.g. RTECV_BASE=/opt/rtecv gives
	 * /opt/rtecv/plugins. The folder's existence is not checked here, and a missing or empty
	 * variable is recorded through addStatusAndAbort.
	 */
	private static File getPluginsFolder() {
		String rtecvBase = System.getenv(RTECV_BASE);
		if (rtecvBase == null || rtecvBase.isEmpty()) {
			registry.addStatusAndAbort(RteCVOperationStatus.NO_PLUGINS_DIR_ERR_LOG_MSG());
		}
		return new File(rtecvBase + PLUGINS_FOLDER);
	}

	private static void initLogger() {
		try {
			RteCVLogger.initLogger();
		} catch (final SecurityException e) {
			System.exit(CANNOT_INITIALIZE_LOGGER_EXIT_CODE);
		} catch (final IOException e) {
			System.exit(CANNOT_INITIALIZE_LOGGER_EXIT_CODE);
		}
	}

	/**
	 * Help and version requests are recorded through addStatusAndAbort. A version request is
	 * reported at INFO level with exit code 0, and a failure to print either text is reported at
	 * SEVERE with -2.
	 */
	private static CmdLineParameters parseCommandLine(final String[] args) {
		final ParserHandler parserHandler = new ParserHandler(registry);
		final CmdLineParameters cmdParams = parserHandler.parse(args);

		if (parserHandler.isHelpRequested()) {
			// The help text is collected in memory so it can be sent as a status message, preceded
			// by a line separator so it starts on its own line.
			final ByteArrayOutputStream helpMsgBuffer = new ByteArrayOutputStream();
			try {
				parserHandler.printHelpOn(helpMsgBuffer);
			} catch (final IOException ioe) {
				registry.addStatusAndAbort(
						new CVOperationStatus(null, Level.SEVERE, PRINT_CMD_OPTIONS_ERROR_EXIT_CODE).withException(ioe));
			}
			registry.addStatusAndAbort(RteCVOperationStatus.CMD_LINE_OPTIONS(System.lineSeparator() + helpMsgBuffer.toString()));
		} else if (parserHandler.isVersionRequested()) {
			try {
				parserHandler.printVersion();
			} catch (final IOException ioe) {
				registry.addStatusAndAbort(
						new CVOperationStatus(null, Level.SEVERE, PRINT_CMD_OPTIONS_ERROR_EXIT_CODE).withException(ioe));
			}
			registry.addStatusAndAbort(new CVOperationStatus(null, Level.INFO, SUCCESS_EXIT_CODE));
		}
		return cmdParams;
	}
}
