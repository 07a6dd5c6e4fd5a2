/*
 * Orders files by last-modified time, newest first, by comparing b's timestamp against a's.
 */
package com.quarirex.photaf.storage;

import java.io.File;
import java.util.Comparator;

final class NewestFirstComparator implements Comparator<File> 
 {
   public final int compare(File a, File b) 
   { 
     return Long.valueOf(b.lastModified()).compareTo(a.lastModified()); 
   }
 }
