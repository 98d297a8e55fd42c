package com.welnovik.rtecv.reporting;

import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import javax.xml.bind.DatatypeConverter;

/**
 * A file attached to a test step or test case.
 *
 */
public class TestAttachment {

  private static final String FILE_POSTFIX = "-attachment.";
  private byte[] source;
  private String title;
  private String mimeType;
  private String fileExtension;

  private final CVOperationStatusRegistry registry;

  public TestAttachment(final String title, final String mimeType, final String fileExtension,
      final byte[] source, final CVOperationStatusRegistry statusRegistry) {
    this.title = title;
    // Copied so later changes to the caller's array cannot alter the content or the derived file
    // name.
    this.source = source.clone();
    this.mimeType = mimeType;
    this.fileExtension = fileExtension;
    this.registry = statusRegistry;
  }

  /**
   * Gets the file name based on the bytes hash
   *
   * @return filename
   */
  public String getFileName() {
    // The name is the MD5 of the contents, so identical contents get the same name whatever the
    // title; it is 32 uppercase hex digits, "-attachment." and the extension.
    String fileName = null;
    try {
      final MessageDigest md = MessageDigest.getInstance("MD5");
      final byte digest[] = md.digest(source);
      fileName = DatatypeConverter.printHexBinary(digest) + FILE_POSTFIX + fileExtension;
    } catch (final NoSuchAlgorithmException e) {
      // After registering an aborting status, null is returned as the file name.
      registry.addStatusAndAbort(new CVOperationStatus("MD5 algorithm not available", Level.SEVERE));
    }
    return fileName;
  }

  /**
   * Gets the title
   *
   * @return title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Gets the MIME type
   *
   * @return MIME type
   */
  public String getMimeType() {
    return mimeType;
  }

  /**
   * Gets the file extension
   *
   * @return file extension
   */
  public String getFileExtension() {
    return fileExtension;
  }

  /**
   * Gets the attachments contents as a byte array.
   *
   * @return Attachment contents
   */
  public byte[] getSource() {
    // Returns a copy so callers cannot change the stored bytes.
    byte[] result = new byte[source.length];
    System.arraycopy(source, 0, result, 0, source.length);
    return result;
  }
}
