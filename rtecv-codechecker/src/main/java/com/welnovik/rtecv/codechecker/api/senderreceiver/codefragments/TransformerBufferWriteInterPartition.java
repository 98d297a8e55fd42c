package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import com.welnovik.rtecv.model.transformer.ImTransformer;

import java.util.List;

/**
 * Inter-partition write buffer holding a list of ImTransformer objects; the buffer and
 * buffer-length variable name getters each take a single ImTransformer, the list's element type.
 */
public interface TransformerBufferWriteInterPartition extends BufferWriteInterPartition {
    public List<ImTransformer> getTransformers();

    public String getBufferVariableName(ImTransformer transformer);

    public String getBufferLengthVariableName(ImTransformer transformer);
}
