package com.welnovik.rtecv.util.datamodel;

import com.welnovik.rtecv.datamodel.introspection.IntrospectionModel;
import com.welnovik.rtecv.datamodel.introspection.parser.IntrospectionModelProvider;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.util.parser.CmdLineParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Provides data models either by reading models from file or by extracting them from source code.
 * 
 * For data model validation the RteModel.xsd file is used, which must be within the same folder as the
 * data model file. Model validation is enabled by the command line parameters.
 *
 */
public class DataModelProvider implements IDataModel {

    /** list of unmarshalled model objects */
    private List<ImObject> rteDataModelObjects = new ArrayList<>();

    /** imported intermediate model object */
    private ImIntermediateModel model;

    /** model containing all functionality to create introspection model */
    private IntrospectionModel introspectionModel = null;

    /** registry object for logging */
    private final CVOperationStatusRegistry registry;

    /** instance of cmd line parameter for introspect switch usage */
    private final CmdLineParameters cmdLineParameters;

    /** name of model schema file located within the same directory as the data model file */
    private static final String SCHEMA_FILE_NAME = "RteModel.xsd";

    /**
     * DataModelProvider constructor with existing data model xml path
     * 
     * @param cmdLineParameters
     *            instance of parsed command line parameters including data model path
     * @param registry
     *            status registry for logging
     */
    public DataModelProvider(CmdLineParameters cmdLineParameters, CVOperationStatusRegistry registry) {
        this.registry = registry;
        this.cmdLineParameters = cmdLineParameters;
    }

    /**
     * Loads data models either by parsing the present intermediate model xml file or by parsing the source code
     * 
     * @return this instance with filled data model members
     */
    public DataModelProvider loadDataModels() {
        try {
            // In USERDEFINED mode no model file is read and the model stays null.
            if (!cmdLineParameters.getMode().equals(CmdLineParameters.Mode.USERDEFINED)) {
                // A second call skips re-parsing once objects are stored. A file that yields no
                // objects is parsed again on every call.
                if (rteDataModelObjects.isEmpty()) {
                    /* initial model generation if not already exist */
                    registry.addStatus(new CVOperationStatus("Start parsing the model file ...", Level.INFO));

                    File modelFile = cmdLineParameters.getInputDataModel();
                    // The schema is looked up beside the model file. For a bare file name the
                    // parent is null, and the schema is then resolved against the working
                    // directory.
                    File schemaFile = new File(modelFile.getParentFile(), SCHEMA_FILE_NAME);
                    final Class<ImIntermediateModel> modelClass = ImIntermediateModel.class;

                    XMLInputFactory xif = XMLInputFactory.newFactory();
                    xif.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);

                    DataModelValidationListener validationListener = new DataModelValidationListener(registry);

                    /* create unmarshaller instance */
                    Unmarshaller unmarshaller = JAXBContext.newInstance(modelClass).createUnmarshaller();

                    // A missing schema is only logged, and parsing continues without validation.
                    if (cmdLineParameters.getIsDataModelValidationEnabled()) {
                        /* enable schema for validating */
                        if (schemaFile.exists()) {
                            Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                                    .newSchema(schemaFile);
                            unmarshaller.setSchema(schema);
                        } else {
                            registry.addStatus(RteCVOperationStatus.NO_SCHEMA_FILE_ERR_LOG_MSG(schemaFile));
                        }
                    }

                    DataModelUnmarshalListener unmarshalListener = new DataModelUnmarshalListener();
                    unmarshaller.setListener(unmarshalListener);
                    // The handler always returns true, so unmarshalling runs to the end and all
                    // fatal errors are logged. The result is checked once parsing is done.
                    unmarshaller.setEventHandler(validationListener);

                    /* read data model xml */
                    model = modelClass.cast(unmarshaller.unmarshal(modelFile));

                    // This runs only after the whole file is read, so every parent link is known
                    // before any object is initialized.
                    unmarshalListener.initializeDataModelObjects(model);

                    rteDataModelObjects = unmarshalListener.getDataModelObjects();

                    // The objects are already stored when the abort is raised.
                    if (validationListener.fatalError) {
                        registry.addStatus(RteCVOperationStatus.DM_VALIDATION_ERR_LOG_MSG());
                        registry.addStatusAndAbort(RteCVOperationStatus.DM_IMPORT_ERR_LOG_MSG());
                    }

                    if (cmdLineParameters.getIsDataModelValidationEnabled()) {
                        registry.addStatus(RteCVOperationStatus.DM_VALIDATION_SUCCESS_LOG_MSG());
                    }
                    registry.addStatus(RteCVOperationStatus.DM_PARSED_SUCCESS_LOG_MSG());
                }
            }
            if ((cmdLineParameters.getMode().equals(CmdLineParameters.Mode.INTROSPECT)
                    || cmdLineParameters.getMode().equals(CmdLineParameters.Mode.ALL)) && introspectionModel == null) {
                /* initial introspection model generation if not already exist */

                /* get introspection model */
                registry.addStatus(RteCVOperationStatus.START_PARSING_SOURCE_CODE_LOG_MSG());
                // The introspection step builds on the model parsed above, which is null if no
                // model file was read.
                introspectionModel = new IntrospectionModelProvider(model, cmdLineParameters, registry)
                        .loadIntrospectionModel();
                registry.addStatus(RteCVOperationStatus.SOURCE_CODE_PARSED_LOG_MSG());
            } else if (introspectionModel == null) {
                // Callers get an empty introspection model instead of null.
                introspectionModel = new IntrospectionModel();
            }
        } catch (IllegalArgumentException | JAXBException | SAXException ex) {
            // Only one level of cause is unwrapped. Only its message is kept; its type and stack
            // trace are dropped.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            Exception e = new Exception((cause.getMessage()));
            registry.addStatusAndAbort(RteCVOperationStatus.DM_IMPORT_ERR_LOG_MSG().withException(e));
        }
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImIntermediateModel getImportedIntermediateModel() {
        return model;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ImObject> getRteDataModelObjects() {
        return rteDataModelObjects;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IntrospectionModel getIntrospectionModel() {
        return introspectionModel;
    }

}
