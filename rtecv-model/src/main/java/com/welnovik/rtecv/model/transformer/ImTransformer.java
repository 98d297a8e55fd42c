/*
 * Single transformer in a transformation chain. Class, protocol, technology path, header length
 * and original-data policy come from XML. During initialize, buffer length, in-place flag and
 * module entry are copied from the first ImTransformerInfo in the model's partitions that refers
 * to this transformer, and the technology name is cut from the technology path. Before initialize,
 * these derived fields keep Java defaults: null strings, 0 and false.
 */
package com.welnovik.rtecv.model.transformer;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.annotation.XmlElement;

@ReportElementName(name = "Transformer")
@ReportContainmentClass(container = ImDataTransformationChain.class, feature = "transformers")
public class ImTransformer extends ImObject implements Initializeable {

    @XmlElement(name = "transformerClass")
    private ImTransformerClassEnum transformerClass;
    @XmlElement(name = "protocol")
    private ImTransformerProtocolEnum protocol;
    @XmlElement(name = "transformationTechnology")
    private String transformationTechnology;
    @XmlElement(name = "headerLength")
    private int headerLength;
    @XmlElement(name = "originalDataPolicy")
    private OriginalDataPolicy originalDataPolicy;

    /**
     * Derived fields with no XML binding, set only by initialize.
     */
    private String bswModuleEntry;
    private long bufferLength;
    private boolean inplace;
    private String transformerTechnologyName;

    public String getTransformerTechnologyName() {
        return transformerTechnologyName;
    }

    public String getBswModuleEntry() {
        return bswModuleEntry;
    }

    public long getBufferLength() {
        return bufferLength;
    }

    public boolean isInplace() {
        return inplace;
    }

    public ImTransformerClassEnum getTransformerClass() {
        return transformerClass;
    }

    public ImTransformerProtocolEnum getTransformerProtocol() {
        return protocol;
    }

    /**
     * Objects.equals is null-safe, so a missing policy or DO_NOT_USE_ORIGINAL_DATA both give
     * false.
     */
    public boolean isNeedsOriginalData() {
        return Objects.equals(OriginalDataPolicy.USE_ORIGINAL_DATA, originalDataPolicy);
    }

    public int getHeaderLength() {
        return headerLength;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // The info is looked up once and passed to each step, so the partitions are scanned only
        // once.
        Optional<ImTransformerInfo> transformerInfo = getTransformerInfo(model);
        initializeBswModuleEntry(transformerInfo);
        initializeBufferLength(transformerInfo);
        initializeInplace(transformerInfo);
        initializeTransformerTechnologyName();
    }

    private Optional<ImTransformerInfo> getTransformerInfo(ImIntermediateModel model) {
        // Partitions are scanned in model order, and the first info whose transformer equals this
        // one wins; later matches are ignored.
        return model.getPartitions().stream()
                .flatMap(part -> part.getAllTransformers().stream())
                .filter(info -> Objects.equals(info.getTransformer(), this))
                .findFirst();
    }

    private void initializeInplace(Optional<ImTransformerInfo> transformerInfo) {
        // Without matching info the flag is false.
        this.inplace = transformerInfo.map(ImTransformerInfo::isInplace).orElse(Boolean.FALSE);
    }

    private void initializeBufferLength(Optional<ImTransformerInfo> transformerInfo) {
        // Without matching info the buffer length is 0.
        this.bufferLength = transformerInfo.map(ImTransformerInfo::getBufferLength).orElse(0L);
    }

    private void initializeBswModuleEntry(Optional<ImTransformerInfo> transformerInfo) {
        // Without matching info the module entry is an empty string, never null.
        this.bswModuleEntry = transformerInfo.map(ImTransformerInfo::getBswModuleEntry).orElse("");
    }

    private void initializeTransformerTechnologyName() {
        // Starts empty, so a missing transformationTechnology yields "" rather than null.
        this.transformerTechnologyName = "";
        if (transformationTechnology != null) {
            // Keeps the text after the last slash: "/A/B/Serializer" has its last slash at index
            // 4, so the result is "Serializer". With no slash, -1 + 1 = 0 keeps the whole string,
            // and a trailing slash gives "".
            int lastDelimiterIndex = transformationTechnology.lastIndexOf("/");
            this.transformerTechnologyName = transformationTechnology.substring((lastDelimiterIndex + 1), transformationTechnology.length());
        }
    }

}
