/*
 * Encodes the bytes written to it as Base64 onto a wrapped stream. Each three input bytes are
 * packed into a 24-bit buffer and emitted as four alphabet characters, with optional CRLF line
 * breaks. close flushes a final one- or two-byte group with padding before closing the wrapped
 * stream.
 */
package com.weldanix.a;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {

  private java.io.OutputStream out = null;
  
  private int buffer = 0;
  private int bufferCount = 0;
  private int columnCount = 0;
  private int lineLength = 0;
  
  /**
   * Constructor 
   * @param out OutputStream
   * @param lineLength line length, 0 or less for no line breaks
   */
  public Base64OutputStream(OutputStream out, int lineLength) {
    this.out = out;
    this.lineLength = lineLength;
  }

  @Override
  public final void write(int b) throws IOException {
    // Write this byte into the 3 bytes buffer
    buffer = (buffer | ((b & 0xFF) << (16-(bufferCount << 3))));
    
    bufferCount++;
    
    if (bufferCount == 3) {
      flushBuffer();
    }
    
  }
  
  @Override
  public final void close() throws IOException{
    flushBuffer();
    out.close();
  }
  
  protected final void flushBuffer() throws IOException{
    if (bufferCount > 0) {
					
        if(lineLength > 0){        
          // The column grows by 4 per group, so a break happens only when lineLength is a multiple
          // of 4. With lineLength 76, a break precedes the 20th group, and no break is written
          // after the last group.
          if (columnCount == lineLength) {
            out.write("\r\n".getBytes());
            columnCount = 0;
          }
        }
             
        // Shifting left by 8, 14, 20 or 26 moves bits 23-18, 17-12, 11-6 or 5-0 to the top. The
        // unsigned shift right by 26 then leaves an index from 0 to 63.
        char char1 = Base64Alphabet.alphabet.charAt( buffer << 8 >>> 26);
        char char2 = Base64Alphabet.alphabet.charAt((buffer << 14) >>> 26);
        // One buffered byte yields two characters and two padding marks; two bytes yield three
        // characters and one padding mark.
        char char3 = bufferCount < 2 ? Base64Alphabet.padding : Base64Alphabet.alphabet.charAt((buffer << 20) >>> 26);
        char char4 = bufferCount < 3 ? Base64Alphabet.padding : Base64Alphabet.alphabet.charAt((buffer << 26) >>> 26);

        out.write(char1);
        out.write(char2);
        out.write(char3);
        out.write(char4);

        columnCount += 4;
        
        bufferCount = 0;
        buffer = 0;
    }
  }
}
