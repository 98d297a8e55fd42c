/*
 * Guice module that hands verifiers the objects the caller has already built. The constructor
 * takes the data model, command-line parameters, status registry, test-suite registry and
 * limitation checker, and configure binds each one to its type as an instance binding. Every
 * injection of those types within the injector receives these same objects, which fills the
 * @Inject fields in the verifier base classes.
 */
package com.welnovik.rtecv.plugin;

import com.welnovik.rtecv.limitationchecks.LimitationChecker;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.google.inject.AbstractModule;

/**
 * Dependency Injection Config class
 *
 */
public class CVModule extends AbstractModule {

    private final IDataModel dataModel;
    private final CmdLineParameters parameters;
    private final CVOperationStatusRegistry registry;
    private final TestSuiteRegistry testSuiteRegistry;
    private final LimitationChecker limitationChecker;

    public CVModule(IDataModel dataModel, CmdLineParameters parameters, CVOperationStatusRegistry registry,
            TestSuiteRegistry testSuiteRegistry, LimitationChecker limitationChecker) {
        this.dataModel = dataModel;
        this.parameters = parameters;
        this.registry = registry;
        this.testSuiteRegistry = testSuiteRegistry;
        this.limitationChecker = limitationChecker;
    }

    @Override
    public void configure() {
        bind(CmdLineParameters.class).toInstance(parameters);
        bind(IDataModel.class).toInstance(dataModel);
        bind(CVOperationStatusRegistry.class).toInstance(registry);
        bind(TestSuiteRegistry.class).toInstance(testSuiteRegistry);
        bind(LimitationChecker.class).toInstance(limitationChecker);
    }
}
