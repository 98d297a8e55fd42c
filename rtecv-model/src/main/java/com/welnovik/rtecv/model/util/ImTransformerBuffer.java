package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.transformer.ImTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImTransformerBuffer {
  private static final int SIZE_OF_BYTE_IN_BITS = 8;

  final List<ImTransformer> transformers = new ArrayList<>();

  /**
   * Returns the transformer technology, e.g. len, e2e11 or hash.
   *
   * @return the transformer technology name required for prefixes of constants and function names.
   */
  public String getBufferPrefix() {
    // Throws IndexOutOfBoundsException on an empty list; the first transformer alone sets the
    // prefix.
    return transformers.get(0).getTransformerTechnologyName();
  }

  public List<ImTransformer> getTransformers() {
    return transformers;
  }

  /**
   * Calculates the buffer offset of a transformer by iterating over each entry before this one and
   * adding its header length to a sum value.
   *
   * @param transformer the transformer for which the offset should be computed
   * @return the byte offset/ index of the transformer
   */
  public int getOffset(final ImTransformer transformer) {
    int offset = 0;
    // Offsets are counted from the last transformer backwards. Example: list [A 32, B 16, C 8]
    // header bits gives A offset 1 + 2 = 3 bytes, C offset 0.
    final List<ImTransformer> reversedTransformers = new ArrayList<>(transformers);
    Collections.reverse(reversedTransformers);

    for (final ImTransformer currentTransformer : reversedTransformers) {
      if (currentTransformer.equals(transformer)) {
        break;
      }
      // Header lengths are in bits; integer division drops a partial byte (12 bits adds 1). A
      // transformer not in the list gets the sum of all headers.
      offset += currentTransformer.getHeaderLength() / SIZE_OF_BYTE_IN_BITS;
    }

    return offset;
  }

  /**
   * Returns the largest buffer length in bytes of a transformer inside this set by iterating over
   * all ends and return maximal calculated buffer length.
   *
   * @return byte length of the bit array
   */
  public long getLength() {
    // An empty list yields 0.
    long maxLength = 0;
    for (final ImTransformer transformer : transformers) {
      final long bufferLength = transformer.getBufferLength();
      if (bufferLength > maxLength) {
        maxLength = bufferLength;
      }
    }

    return maxLength;
  }
}
