/*
 * Holds a private copy of a JVM LineNumberTable attribute body, which is a 16-bit entry count
 * followed by 4-byte records of start pc and source line, and reads, rewrites and searches it. The
 * range constructor and the static get cut out the entries that cover a bytecode range, rebasing
 * their start pcs so the range begins at pc 0. createLineNumberAttribute wraps those bytes in a
 * copied javassist attribute, and adjustLineNumberTable shifts start pcs after code ranges change
 * length.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.List;

import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.ByteArray;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LineNumberAttribute;

public class LineNumberTable
{	
	/**
	 * Entry i starts at offset 2+i*4, with its line number two bytes later; offset 0 holds the
	 * entry count.
	 */
	private byte[] fInfo;
	
	public LineNumberTable(CtBehavior aCtMethod,BytecodeRange aBytecodeRange) throws BadBytecode
	{
		this(get(aCtMethod,aBytecodeRange));
	}
	
	/**
	 * Reads the whole line number table of the method.
	 */
	public LineNumberTable(CtMethod aCtMethod) throws BadBytecode
	{
		this(getLineNumberAttribute(aCtMethod).get());
	}
	
	public LineNumberTable(byte[] aInfo) throws BadBytecode
	{
		init(aInfo);
	}

	private void init(byte[] aInfo) 
	{
		fInfo = new byte[aInfo.length];
		System.arraycopy(aInfo, 0, fInfo, 0, aInfo.length);
	}
	
	/**
	 * 傳回有效的LinerNumber的個數
	 * @return 傳回有效的LinerNumber的個數
	 */
	public int size()
	{
		return ByteArray.readU16bit(fInfo,0);
	}
	
	public int getStartPC(int aIndex)
	{
		return ByteArray.readU16bit(fInfo,2+aIndex*4);
	}
	
	public int getLineNumber(int aIndex)
	{
		return ByteArray.readU16bit(fInfo,2+aIndex*4+2);
	}
	
	/**
	 * Returns the index of the first entry whose start pc is strictly above the given pc, or -1
	 * when there is none; adjustLineNumberTable shifts entries from that index on.
	 */
	public int getNextStartPCIndex(int aBytecodeIndex)
	{
		for(int i = 0 ; i < this.size(); i++)
		{
			if(this.getStartPC(i)>aBytecodeIndex)
			{
				return i;
			}
		}
		return -1;
	}
	
	public void setStartPC(int aIndex,int aNewValue)
	{
		ByteArray.write16bit(aNewValue, fInfo, 2+aIndex*4);
	}
	
	public void setLineNumber(int aIndex,int aNewValue)
	{
		ByteArray.write16bit(aNewValue, fInfo, 2+aIndex*4+2);
	}
	
	public int toLinerNumber(int aPC)
	{
		int n = this.size();
		int i = 0;
		for(; i < n; i++)
		{
			if(aPC >= this.getStartPC(i))
				continue;
			else
			{
				if(i==0)
					return getLineNumber(0);
				else
					break;
			}				
		}
		return getLineNumber(i-1);
	}
	
	public int toStartPC(int aLine)
	{
		int n = this.size();
		for(int i = 0; i < n; i++)
		{
			if(aLine==getLineNumber(i))
				return getStartPC(i);
		}
		return -1;
	}	
	
	public static void addLineNumberAttribute(CtMethod aCtMethod,LineNumberAttribute aLineNumberAttribute) 
	{
		CodeAttribute codeAttr = aCtMethod.getMethodInfo().getCodeAttribute();	
		codeAttr.getAttributes().add(aLineNumberAttribute);
	}
	
	public static LineNumberAttribute createLineNumberAttribute(CtBehavior aCtMethod,BytecodeRange aBytecodeRange) throws BadBytecode
	{
		LineNumberAttribute lna = createLineNumberAttribute(aCtMethod);
		LineNumberTable lnt = new LineNumberTable(aCtMethod,aBytecodeRange);
		LineNumberAttribute newLna = (LineNumberAttribute)lna.copy(aCtMethod.getDeclaringClass().getClassFile().getConstPool(), null);
		newLna.set(lnt.get());
		return newLna;
	}
	
	public static LineNumberAttribute createLineNumberAttribute(CtBehavior aCtMethod) throws BadBytecode
	{
		CodeAttribute codeAttr = aCtMethod.getMethodInfo().getCodeAttribute();	
		LineNumberAttribute lna = (LineNumberAttribute)codeAttr.getAttribute(LineNumberAttribute.tag);
		LineNumberAttribute newLna = (LineNumberAttribute)lna.copy(aCtMethod.getDeclaringClass().getClassFile().getConstPool(), null);
		return newLna;
	}
	
	private static byte[] get(CtBehavior aCtMethod,BytecodeRange aBytecodeRange) throws BadBytecode
	{
		CodeAttribute codeAttr = aCtMethod.getMethodInfo().getCodeAttribute();	
		LineNumberAttribute lna = (LineNumberAttribute)codeAttr.getAttribute(LineNumberAttribute.tag);
		
		int beginIndex = -1, endIndex = -1;
		boolean findBeginIndex = false;
		// beginIndex is the first entry at or after the range begin; the scan stops at the first
		// entry at or after the last opcode index, and that entry is kept as the final one.
		for(int i = 0; i < lna.tableLength();i++)
		{			
			if(lna.startPc(i)>= aBytecodeRange.getBegin() && !findBeginIndex)
			{
				beginIndex = i;
				findBeginIndex = true;
			}
			if(lna.startPc(i)>= aBytecodeRange.getLastOpCodeIndex())
			{
				endIndex = i;
				break;
			}
		}
		// no entry reaches the last opcode: the range runs to the end of the table
		if(endIndex == -1 && lna.startPc(lna.tableLength()-1) < aBytecodeRange.getLastOpCodeIndex())
			endIndex = lna.tableLength() - 1;
				
		int length = endIndex - beginIndex + 1;
		byte[] result = new byte[length*4+2]; // 4 is const for each lna record size.
		ByteArray.write16bit(length, result, 0);
		if(beginIndex>=0 && endIndex>=0)
		{
			for(int i = beginIndex; i <= endIndex; i++ )
			{
				// Rebases each entry to the range start, so a start pc of 46 in a range beginning
				// at 46 is written as 0.
				ByteArray.write16bit(lna.startPc(i)-aBytecodeRange.getBegin(), result, (i-beginIndex)*4+2);
				ByteArray.write16bit(lna.lineNumber(i), result, (i-beginIndex)*4+4);
			}
			return result;
		}
		else
			return result;
	}

	public byte[] get() 
	{
		byte[] result = new byte[fInfo.length];
		System.arraycopy(fInfo, 0, result, 0, fInfo.length);
		return result;
	}

	/**
	 * Pairs the two lists by index and moves every entry after the old begin by new length minus
	 * old length, for example by +15 when a 10-byte range becomes 25 bytes. Pairs are handled in
	 * list order against the already shifted table, and a next index of 0 or -1 shifts nothing.
	 */
	public static void adjustLineNumberTable(LineNumberTable aLineNumberTable, List aOldCodeRanges,List aNewCodeRange) 
	{
		for(int i = 0; i < aOldCodeRanges.size();i++)
		{
			BytecodeRange oldCodeRange = (BytecodeRange)aOldCodeRanges.get(i);
			BytecodeRange newCodeRange = (BytecodeRange)aNewCodeRange.get(i);
			int nextStartPCIndex =  aLineNumberTable.getNextStartPCIndex(oldCodeRange.getBegin());
			
			if(nextStartPCIndex>0)
			{
				for(int k = nextStartPCIndex; k < aLineNumberTable.size(); k++ )
				{
					int oldStartPC = aLineNumberTable.getStartPC(k);
					aLineNumberTable.setStartPC(k,oldStartPC + newCodeRange.length() - oldCodeRange.length() );
				}
			}
		}
	}
	
	public static LineNumberAttribute getLineNumberAttribute(CtMethod aCtMethod)
	{
	    return (LineNumberAttribute)aCtMethod.getMethodInfo().getCodeAttribute().getAttribute(LineNumberAttribute.tag);
	}
}
