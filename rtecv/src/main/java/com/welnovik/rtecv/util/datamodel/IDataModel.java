package com.welnovik.rtecv.util.datamodel;

import com.welnovik.rtecv.datamodel.introspection.IntrospectionModel;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.List;

/**
 * Interface to provides data models either by reading models from file or by extracting them from source code.
 *
 */
public interface IDataModel {

    /**
     * @return the imported rte intermediate model
     */
    ImIntermediateModel getImportedIntermediateModel();

    /**
     * @return list of unmarshalled rte data model objects from parsed xml
     */
    List<ImObject> getRteDataModelObjects();

    /**
     * @return model containing all functionality to create introspection model
     */
    IntrospectionModel getIntrospectionModel();

}
