/*
 * Groups a data transformation chain's transformers into shared buffers and builds C identifiers
 * and declarations for those buffers and their length variables. calculateBuffers walks
 * transformers in configured order, and mapBuffersToTransformers inverts its result into a
 * transformer-to-buffer lookup. The generate methods embed the given iSignal string in every name.
 */
package com.welnovik.rtecv.codechecker.util;

import com.welnovik.rtecv.model.transformer.ImDataTransformationChain;
import com.welnovik.rtecv.model.transformer.ImTransformer;
import com.welnovik.rtecv.model.util.ImTransformerBuffer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransformerUtils {

    private TransformerUtils() {
    }

    /**
     * <p>
     * This methods calculates which transformers should use which buffer in respect of the isInplace parameter.
     * 
     * For example:
     * </p>
     * 
     * <pre>
     * Given the transformers in the order [A, B, C, D, E]
     * A isInplace = false
     * B isInplace = true
     * C isInplace = false
     * D isInplace = false
     * E isInplace = true
     * 
     * Buffer0 => [A, B]
     * Buffer1 => [C]
     * Buffer2 => [D, E]
     * </pre>
     */
    public static List<ImTransformerBuffer> calculateBuffers(ImDataTransformationChain dataTransformationChain) {
        final List<ImTransformerBuffer> buffers = new ArrayList<>();
        final List<ImTransformer> transformersInConfiguredOrder = new ArrayList<>(dataTransformationChain.getTransformers());

        ImTransformerBuffer current = null;

        for (ImTransformer transformer : transformersInConfiguredOrder) {
            // The first transformer always opens a buffer even when in-place, so [A in-place, B
            // in-place] gives one buffer [A, B]; an empty chain gives an empty list.
            if (current == null || !transformer.isInplace()) {
                current = new ImTransformerBuffer();
                buffers.add(current);
            }

            // Adds to the list returned by the current buffer's getTransformers.
            current.getTransformers().add(transformer);
        }

        return buffers;
    }

    public static Map<ImTransformer, ImTransformerBuffer> mapBuffersToTransformers(List<ImTransformerBuffer> transformerBuffers) {
        // LinkedHashMap keeps transformers in buffer order; a transformer listed in two buffers
        // maps to the later one, since put overwrites.
        final Map<ImTransformer, ImTransformerBuffer> mappings = new LinkedHashMap<>();

        for (ImTransformerBuffer buffer : transformerBuffers) {
            for (ImTransformer transformer : buffer.getTransformers()) {
                mappings.put(transformer, buffer);
            }
        }

        return mappings;
    }

    /**
     * Example: prefix P and signal Sig give "P_Sig_Buffer".
     */
    public static String generateBufferName(ImTransformerBuffer transformerBuffer, String iSignal) {
        final StringBuilder buffer = new StringBuilder();

        buffer.append(transformerBuffer.getBufferPrefix());
        buffer.append("_");
        buffer.append(iSignal);
        buffer.append("_Buffer");

        return buffer.toString();
    }

    /**
     * Example: technology name T and signal Sig give "T_Sig_Length".
     */
    public static String generateBufferLengthVariableName(ImTransformer transformer, String iSignal) {
        final StringBuilder buffer = new StringBuilder();

        buffer.append(transformer.getTransformerTechnologyName());
        buffer.append("_");
        buffer.append(iSignal);
        buffer.append("_Length");

        return buffer.toString();
    }

    /**
     * Declares a byte array sized by the buffer's length, e.g. "uint8 P_Sig_Buffer[64];" for
     * length 64.
     */
    public static String generateBufferDefinition(ImTransformerBuffer transformerBuffer, String iSignal) {
        final StringBuilder buffer = new StringBuilder();

        buffer.append("uint8 ");
        buffer.append(generateBufferName(transformerBuffer, iSignal));
        buffer.append("[");
        buffer.append(transformerBuffer.getLength());
        buffer.append("];");

        return buffer.toString();
    }

    public static String generateBufferLengthDefinition(ImTransformer transformer, String iSignal, String bufferLengthType) {
        // Appends U to form an unsigned C literal: type uint16 and buffer length 16 give "uint16
        // T_Sig_Length = 16U;".
        return generateBufferLengthDefinition(transformer, iSignal, bufferLengthType, transformer.getBufferLength() + "U");
    }

    /**
     * The length text is inserted verbatim, so callers may pass any C expression.
     */
    public static String generateBufferLengthDefinition(ImTransformer transformer, String iSignal, String bufferLengthType,
            String length) {
        final StringBuilder buffer = new StringBuilder();

        buffer.append(bufferLengthType);
        buffer.append(" ");
        buffer.append(TransformerUtils.generateBufferLengthVariableName(transformer, iSignal));
        buffer.append(" = ");
        buffer.append(length);
        buffer.append(";");

        return buffer.toString();
    }

}
