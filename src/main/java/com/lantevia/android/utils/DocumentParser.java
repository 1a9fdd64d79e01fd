package com.lantevia.android.utils;

public class DocumentParser {
    /**
     * Backslashes must be escaped first; otherwise the backslashes added before quotes would be
     * doubled. Newlines are removed rather than escaped. For example, "it's" becomes "it\'s".
     */
    public static String Parser(String document_string){
        //escape backslash
        String document_escaped=document_string.replace("\\","\\\\");
        //remove enter\n
        String document_step_one=document_escaped.replace("\n","");
        //escape'
        String document_step_two=document_step_one.replace("'","\\'");
        return(document_step_two);
    }
}
