/*
 * Builds status objects for the introspection verifiers, each pairing a logging level with a
 * message looked up in a resource bundle and filled in with the caller's arguments. Each factory
 * method names one bundle key made of a verifier, a level or ERROR code, and a message name. Keys
 * marked INFO get Level.INFO, WARNING keys get Level.WARNING and ERROR keys get Level.SEVERE.
 * Arguments reach MessageFormat in the order given, so the first parameter fills {0} and the next
 * fills {1}. An absent key yields the key wrapped in exclamation marks instead of an exception.
 */
package com.welnovik.rtecv.introspection.operationstatus;

import com.welnovik.rtecv.operationstatus.CVOperationStatus;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * IntrospectionOperationStatus contains the status messages of the Introspection module of the Safety
 * RTE V&S Project.
 *
 */
public final class IntrospectionOperationStatus extends CVOperationStatus {

  /**
   * Base name of the properties bundle, which ResourceBundle resolves through the class loader for
   * the default locale.
   */
  private static final String BUNDLE_NAME =
      "com.welnovik.rtecv.introspection.operationstatus.resources.IntrospectionOperationStatus";

  /**
   * Loaded once, when the class initializes. If no bundle of this name is found, getBundle throws
   * MissingResourceException and the class fails to initialize, so every factory method depends on
   * it.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  /**
   * Private, so instances come only from the static factories below.
   */
  private IntrospectionOperationStatus(String message, Level level) {
    super(message, level);
  }

  /**
   * Passes a numeric code to the base status along with the message and level.
   */
  private IntrospectionOperationStatus(String message, Level level, int code) {
    super(message, level, code);
  }

  /**
   * The shared-buffer success message takes only the variable data prototype. ERROR_0001 adds a
   * buffer name before it, and ERROR_0002 takes the prototype alone.
   */
  public static IntrospectionOperationStatus SHARED_BUFFERS_SUCCESS_LOG_MSG(String variableDataPrototype) {
    return new IntrospectionOperationStatus(
        get("BufferSharingVerifier.INFO.SHARED_BUFFERS_SUCCESS_LOG_MSG", variableDataPrototype),
        Level.INFO);
  }

  public static IntrospectionOperationStatus SHARED_BUFFERS_FAILING_LOG_MSG(String bufferName,
      String variableDataPrototype) {
    return new IntrospectionOperationStatus(
        get("BufferSharingVerifier.ERROR_0001.SHARED_BUFFERS_FAILING_LOG_MSG", bufferName, variableDataPrototype),
        Level.SEVERE);
  }

  public static IntrospectionOperationStatus SHARED_BUFFERS_FAILING_NO_BUFFERS_LOG_MSG(
      String variableDataPrototype) {
    return new IntrospectionOperationStatus(
        get("BufferSharingVerifier.ERROR_0002.SHARED_BUFFERS_FAILING_NO_BUFFERS_LOG_MSG", variableDataPrototype),
        Level.SEVERE);
  }

  /**
   * Unique-buffer pair, with the same argument pattern as the shared-buffer success and ERROR_0001
   * messages.
   */
  public static IntrospectionOperationStatus UNIQUE_BUFFERS_SUCCESS_LOG_MSG(String variableDataPrototype) {
    return new IntrospectionOperationStatus(
        get("UniqueBufferVerifier.INFO.UNIQUE_BUFFERS_SUCCESS_LOG_MSG", variableDataPrototype), Level.INFO);
  }

  public static IntrospectionOperationStatus UNIQUE_BUFFERS_FAILING_LOG_MSG(String bufferName,
      String variableDataPrototype) {
    return new IntrospectionOperationStatus(
        get("UniqueBufferVerifier.ERROR_0001.UNIQUE_BUFFERS_FAILING_LOG_MSG", bufferName, variableDataPrototype),
        Level.SEVERE);
  }

  public static IntrospectionOperationStatus CALLBCK_SUCCESS_LOG_MSG(String funcName) {
    return new IntrospectionOperationStatus(
        get("ComCallbackAccessVerifier.INFO.CALLBCK_SUCCESS_LOG_MSG", funcName), Level.INFO);
  }

  /**
   * The provider function fills {0} and the receiver function fills {1}.
   */
  public static IntrospectionOperationStatus CALLBCK_FAILING_LOG_MSG(String providerFuncName,
      String receiverFuncName) {
    return new IntrospectionOperationStatus(
        get("ComCallbackAccessVerifier.ERROR_0001.CALLBCK_FAILING_LOG_MSG", providerFuncName, receiverFuncName),
        Level.SEVERE);
  }

  /**
   * The only WARNING in the data-access group; the others are INFO for success and SEVERE for
   * ERROR_0001 to ERROR_0005.
   */
  public static IntrospectionOperationStatus DATACC_MISSING_ARRAY_ACCESS_INFORMATION_LOG_MSG(
      String arrayName) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.WARNING.DATACC_MISSING_ARRAY_ACCESS_INFORMATION_LOG_MSG", arrayName), Level.WARNING);
  }

  public static IntrospectionOperationStatus DATACC_SUCCESS_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.INFO.DATACC_SUCCESS_LOG_MSG", receiveBuffer), Level.INFO);
  }

  /**
   * Read and write failures take the function name first and the buffer second, while the
   * missing-access variants take the buffer alone.
   */
  public static IntrospectionOperationStatus DATACC_FAILING_READ_ACCESS_LOG_MSG(String readingFuncName,
      String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.ERROR_0001.DATACC_FAILING_READ_ACCESS_LOG_MSG", readingFuncName, receiveBuffer),
        Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATACC_MISSING_READ_ACCESS_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.ERROR_0002.DATACC_MISSING_READ_ACCESS_LOG_MSG", receiveBuffer), Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATACC_FAILING_WRITE_ACCESS_LOG_MSG(String writingFuncName,
      String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.ERROR_0003.DATACC_FAILING_WRITE_ACCESS_LOG_MSG", writingFuncName, receiveBuffer),
        Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATACC_MISSING_WRITE_ACCESS_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.ERROR_0004.DATACC_MISSING_WRITE_ACCESS_LOG_MSG", receiveBuffer), Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATACC_ARRAY_ACCESS_OUT_OF_BOUNDS_LOG_MSG(String arrayVariable) {
    return new IntrospectionOperationStatus(
        get("DataAccessVerifier.ERROR_0005.DATACC_ARRAY_ACCESS_OUT_OF_BOUNDS_LOG_MSG", arrayVariable), Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATCONS_SUCCESS_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataConsistencyVerifier.INFO.DATCONS_SUCCESS_LOG_MSG", receiveBuffer), Level.INFO);
  }

  public static IntrospectionOperationStatus DATCONS_DATA_TYPE_NOT_SPECIFIED_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataConsistencyVerifier.ERROR_0001.DATCONS_DATA_TYPE_NOT_SPECIFIED_LOG_MSG", receiveBuffer), Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATCONS_UNNEEDED_DATA_CONSISTENCY_LOG_MSG(String funcName) {
    return new IntrospectionOperationStatus(
        get("DataConsistencyVerifier.WARNING.DATCONS_UNNEEDED_DATA_CONSISTENCY_LOG_MSG", funcName), Level.WARNING);
  }

  /**
   * Three arguments fill {0} to {2} in the order function, buffer, interrupt function.
   */
  public static IntrospectionOperationStatus DATCONS_MISSING_DATA_CONSISTENCY_LOG_MSG(String funcName,
      String receiveBuffer, String interruptFuncName) {
    return new IntrospectionOperationStatus(
        get("DataConsistencyVerifier.ERROR_0002.DATCONS_MISSING_DATA_CONSISTENCY_LOG_MSG",
            funcName, receiveBuffer, interruptFuncName),
        Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATCONS_DIFFERENT_INHERITED_DATA_CONSISTENCY_LOG_MSG(
      String funcName, String receiveBuffer, String interruptFuncName,
      List<String> functionCalls) {
    // The list text is built first and passed as the fourth argument, {3}.
    StringBuilder functionCallsList = new StringBuilder();
    // A null list is treated as empty and gives an empty string, not a NullPointerException.
    for (String functionCall : Optional.ofNullable(functionCalls).orElse(Collections.emptyList())) {
      // Each entry gets its own line with a dash, so calls a() and b() give "\n- a()\n- b()",
      // which starts with a line break.
      functionCallsList.append("\n- ").append(functionCall);
    }
    return new IntrospectionOperationStatus(
        get("DataConsistencyVerifier.ERROR_0003.DATCONS_DIFFERENT_INHERITED_DATA_CONSISTENCY_LOG_MSG",
        funcName, receiveBuffer, interruptFuncName, functionCallsList.toString()),
        Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATATX_SUCCESS_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(
        get("DataTransferVerifier.INFO.DATATX_SUCCESS_LOG_MSG", receiveBuffer), Level.INFO);
  }

  /**
   * Data-transfer errors ERROR_0001 and ERROR_0002 each take a single function name.
   */
  public static IntrospectionOperationStatus DATATX_IN_PARAM_NOT_WRITTEN_LOG_MSG(String funcName) {
    return new IntrospectionOperationStatus(
        get("DataTransferVerifier.ERROR_0001.DATATX_IN_PARAM_NOT_WRITTEN_LOG_MSG", funcName), Level.SEVERE);
  }

  public static IntrospectionOperationStatus DATATX_OUT_PARAM_NOT_WRITTEN_LOG_MSG(String funcName) {
    return new IntrospectionOperationStatus(
        get("DataTransferVerifier.ERROR_0002.DATATX_OUT_PARAM_NOT_WRITTEN_LOG_MSG", funcName), Level.SEVERE);
  }

  /**
   * Task-context pair: an INFO message with one argument and a SEVERE ERROR_0001 with one function
   * name.
   */
  public static IntrospectionOperationStatus TSK_CTX_SUCCESS_LOG_MSG(String receiveBuffer) {
    return new IntrospectionOperationStatus(get("TaskContextVerifier.INFO.TSK_CTX_SUCCESS_LOG_MSG", receiveBuffer),
        Level.INFO);
  }

  public static IntrospectionOperationStatus TSK_CTX_FAILING_LOG_MSG(String funcName) {
    return new IntrospectionOperationStatus(get("TaskContextVerifier.ERROR_0001.TSK_CTX_FAILING_LOG_MSG", funcName),
        Level.SEVERE);
  }

  /**
   * Messages for the data types checker put the macro text in {0} and the component in {1}.
   * Success is INFO, and the failing and missing variants are SEVERE with codes 0001 and 0002.
   */
  public static IntrospectionOperationStatus OPT_STRUCT_ELEM_SUCCESS_LOG_MSG(String macro, String softwareComponent) {
    return new IntrospectionOperationStatus(get("DataTypesIntrospectionChecker.INFO.OPT_STRUCT_ELEM_SUCCESS_LOG_MSG",
        macro, softwareComponent), Level.INFO);
  }

  public static IntrospectionOperationStatus OPT_STRUCT_ELEM_FAILING_LOG_MSG(String macro, String softwareComponent) {
    return new IntrospectionOperationStatus(get("DataTypesIntrospectionChecker.ERROR_0001.OPT_STRUCT_ELEM_FAILING_LOG_MSG",
        macro, softwareComponent), Level.SEVERE);
  }

  public static IntrospectionOperationStatus OPT_STRUCT_ELEM_MISSING_LOG_MSG(String macro, String softwareComponent) {
    return new IntrospectionOperationStatus(get("DataTypesIntrospectionChecker.ERROR_0002.OPT_STRUCT_ELEM_MISSING_LOG_MSG",
        macro, softwareComponent), Level.SEVERE);
  }

  /**
   * A call with only a key picks this overload over the varargs one, so the text comes back raw
   * and any braces or quotes in it are not interpreted.
   */
  public static String get(final String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (final MissingResourceException e) {
      // A char plus a String concatenates, so a missing key such as
      // DataAccessVerifier.INFO.DATACC_SUCCESS_LOG_MSG yields
      // "!DataAccessVerifier.INFO.DATACC_SUCCESS_LOG_MSG!".
      return '!' + key + '!';
    }
  }

  /**
   * MessageFormat replaces each {n} with args[n] and treats single quotes in the bundle text as
   * escapes. Extra arguments are ignored, and a placeholder with no argument stays in the text
   * literally.
   */
  public static String get(final String key, final Object... args) {
    try {
      // Only MissingResourceException is caught; a malformed pattern makes MessageFormat throw
      // IllegalArgumentException, which reaches the caller.
      return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
    } catch (final MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
