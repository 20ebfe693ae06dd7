/*
 * Declares an empty ChatFragment class with no fields or methods.
 */
package com.norravio.bugcutter.Fragment;

public class ChatFragment {

}
