package com.welnovik.rtecv.datamodel.introspection.transfer;

/**
 * Represents all possible types of data accesses
 */
public abstract class DataAccess {
}
