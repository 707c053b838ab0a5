/*
 * Covers member names, four scalar kinds, array and object edges, and the end of input.
 */
package c.b.c.z;

/**
 * Token kinds of a JSON stream; reordering changes each constant's ordinal.
 */
public enum JsonToken {

  BEGIN_ARRAY,

  END_ARRAY,

  BEGIN_OBJECT,

  END_OBJECT,

  NAME,

  STRING,

  NUMBER,

  BOOLEAN,

  NULL,

  END_DOCUMENT
}
