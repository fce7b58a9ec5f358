// Stand-in for the missing LAME encoder library's parameter class: the raw PCM source and the MP3 target.
package com.youpai.LameEngine;

public class UMLameParms {

	public String SourceFilePath;
	public String TargetFilePath;
}
