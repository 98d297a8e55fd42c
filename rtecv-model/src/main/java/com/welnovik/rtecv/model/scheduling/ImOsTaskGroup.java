/*
 * A set of tasks kept in insertion order; XmlAccessType.NONE keeps JAXB from binding its
 * properties.
 */
package com.welnovik.rtecv.model.scheduling;

import java.util.LinkedHashSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
public class ImOsTaskGroup extends LinkedHashSet<ImTask> {

}
