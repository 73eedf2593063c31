/*
 * Turns a numeric Java bytecode opcode into its mnemonic text, for use in instrumentation output
 * or messages. A single static method switches on the int value and returns a name for each case
 * it lists. Some cases build the name from a shared prefix plus a suffix that comes from the
 * value. Values the switch does not list produce a diagnostic string that carries the number. The
 * class keeps no state, so calls can come in any order.
 */
package ntut.testingspace.dbc.core.internal.instrument;

/**
 * A stateless holder for the opcode-to-name lookup; every member is static, so callers never need
 * an instance.
 */
public class OPCode {
	/**
	 * Returns a name for any int and never throws. Listed opcodes give their mnemonic, -24 gives
	 * an "unused opcode:" string, and every other value gives an "error opcode:" string with the
	 * number appended, e.g. 300 gives "error opcode:300".
	 */
	public static String OPCodeToString(int aOPCode) {
		{
			// Every branch, default included, assigns this before the single return below; a new
			// case that forgot to assign it would fail definite-assignment checking at compile
			// time.
			String theOPCode;
			// Each case label carries its hex value in a trailing comment so it can be checked
			// against opcode tables; matching goes by value, so the order of cases in the source
			// has no effect.
			switch (aOPCode) {
			case 0: // 0x0
			{
				theOPCode = "nop";
				break;
			}

			case 1: // 0x1
			{
				theOPCode = "aconst_null";
				break;
			}

			case 2: // 0x2
			{
				theOPCode = "iconst_m1";
				break;
			}

			case 3: // 0x3
			{
				theOPCode = "iconst_0";
				break;
			}

			case 4: // 0x4
			{
				theOPCode = "iconst_1";
				break;
			}

			case 5: // 0x5
			{
				theOPCode = "iconst_2";
				break;
			}

			case 6: // 0x6
			{
				theOPCode = "iconst_3";
				break;
			}

			case 7: // 0x7
			{
				theOPCode = "iconst_4";
				break;
			}

			case 8: // 0x8
			{
				theOPCode = "iconst_5";
				break;
			}

			case 9: // 0x9
			{
				theOPCode = "lconst_0";
				break;
			}

			case 10: // 0xa
			{
				theOPCode = "lconst_1";
				break;
			}

			// The three float constant opcodes share one branch; subtracting the first value gives
			// the suffix, e.g. 0xc - 0xb = 1 gives "fconst_1", and int-to-string concatenation
			// supplies the digit.
			case 11: // 0xb
			case 12: // 0xc
			case 13: // 0xd
			{
				theOPCode = "fconst_" + (aOPCode - 0xb);
				break;
			}

			// Same scheme for the two double constants: 0xf - 0xe = 1 gives "dconst_1".
			case 14: // 0xe
			case 15: // 0xf
			{
				theOPCode = "dconst_" + (aOPCode - 0xe);
				break;
			}

			case 16: // 0x10
			{
				theOPCode = "bipush";
				break;
			}

			case 17: // 0x11
			{
				theOPCode = "sipush";
				break;
			}

			case 18: // 0x12
			{
				theOPCode = "ldc";
				break;
			}

			case 19: // 0x13
			{
				theOPCode = "ldc_w";
				break;
			}

			case 20: // 0x14
			{
				theOPCode = "ldc2_w";
				break;
			}

			case 21: // 0x15
			{
				theOPCode = "iload";
				break;
			}

			case 22: // 0x16
			{
				theOPCode = "lload";
				break;
			}

			case 23: // 0x17
			{
				theOPCode = "fload";
				break;
			}

			case 24: // 0x18
			{
				theOPCode = "dload";
				break;
			}

			case 25: // 0x19
			{
				theOPCode = "aload";
				break;
			}

			// The four single-slot load forms per type are consecutive, so the local index 0 to 3
			// is the offset from the family's first opcode; for example 0x1c - 0x1a = 2 gives
			// "iload_2". The branches below repeat this for the other types, each with its own
			// base.
			case 26: // 0x1a
			case 27: // 0x1b
			case 28: // 0x1c
			case 29: // 0x1d
			{
				theOPCode = "iload_" + (aOPCode - 0x1a);
				break;
			}

			case 30: // 0x1e
			case 31: // 0x1f
			case 32: // 0x20
			case 33: // 0x21
			{
				theOPCode = "lload_" + (aOPCode - 0x1e);
				break;
			}

			case 34: // 0x22
			case 35: // 0x23
			case 36: // 0x24
			case 37: // 0x25
			{
				theOPCode = "fload_" + (aOPCode - 0x22);
				break;
			}

			case 38: // 0x26
			case 39: // 0x27
			case 40: // 0x28
			case 41: // 0x29
			{
				theOPCode = "dload_" + (aOPCode - 0x26);
				break;
			}

			case 42: // 0x2a
			case 43: // 0x2b
			case 44: // 0x2c
			case 45: // 0x2d
			{
				theOPCode = "aload_" + (aOPCode - 0x2a);
				break;
			}

			case 46: // 0x2e
			{
				theOPCode = "iaload";
				break;
			}

			case 47: // 0x2f
			{
				theOPCode = "laload";
				break;
			}

			case 48: // 0x30
			{
				theOPCode = "faload";
				break;
			}

			case 49: // 0x31
			{
				theOPCode = "daload";
				break;
			}

			case 50: // 0x32
			{
				theOPCode = "aaload";
				break;
			}

			case 51: // 0x33
			{
				theOPCode = "baload";
				break;
			}

			case 52: // 0x34
			{
				theOPCode = "caload";
				break;
			}

			case 53: // 0x35
			{
				theOPCode = "saload";
				break;
			}

			case 54: // 0x36
			{
				theOPCode = "istore";
				break;
			}

			case 55: // 0x37
			{
				theOPCode = "lstore";
				break;
			}

			case 56: // 0x38
			{
				theOPCode = "fstore";
				break;
			}

			case 57: // 0x39
			{
				theOPCode = "dstore";
				break;
			}

			case 58: // 0x3a
			{
				theOPCode = "astore";
				break;
			}

			// Store forms follow the same offset rule as the loads: 0x3d - 0x3b = 2 gives
			// "istore_2", and 0x4e - 0x4b = 3 gives "astore_3".
			case 59: // 0x3b
			case 60: // 0x3c
			case 61: // 0x3d
			case 62: // 0x3e
			{
				theOPCode = "istore_" + (aOPCode - 0x3b);
				break;
			}

			case 63: // 0x3f
			case 64: // 0x40
			case 65: // 0x41
			case 66: // 0x42
			{
				theOPCode = "lstore_" + (aOPCode - 0x3f);
				break;
			}

			case 67: // 0x43
			case 68: // 0x44
			case 69: // 0x45
			case 70: // 0x46
			{
				theOPCode = "fstore_" + (aOPCode - 0x43);
				break;
			}

			case 71: // 0x47
			case 72: // 0x48
			case 73: // 0x49
			case 74: // 0x4a
			{
				theOPCode = "dstore_" + (aOPCode - 0x47);
				break;
			}

			case 75: // 0x4b
			case 76: // 0x4c
			case 77: // 0x4d
			case 78: // 0x4e
			{
				theOPCode = "astore_" + (aOPCode - 0x4b);
				break;
			}

			case 79: // 0x4f
			{
				theOPCode = "iastore";
				break;
			}

			case 80: // 0x50
			{
				theOPCode = "lastore";
				break;
			}

			case 81: // 0x51
			{
				theOPCode = "fastore";
				break;
			}

			case 82: // 0x52
			{
				theOPCode = "dastore";
				break;
			}

			case 83: // 0x53
			{
				theOPCode = "aastore";
				break;
			}

			case 84: // 0x54
			{
				theOPCode = "bastore";
				break;
			}

			case 85: // 0x55
			{
				theOPCode = "castore";
				break;
			}

			case 86: // 0x56
			{
				theOPCode = "sastore";
				break;
			}

			case 87: // 0x57
			{
				theOPCode = "pop";
				break;
			}

			case 88: // 0x58
			{
				theOPCode = "pop2";
				break;
			}

			case 89: // 0x59
			{
				theOPCode = "dup";
				break;
			}

			case 90: // 0x5a
			{
				theOPCode = "dup_x1";
				break;
			}

			case 91: // 0x5b
			{
				theOPCode = "dup_x2";
				break;
			}

			case 92: // 0x5c
			{
				theOPCode = "dup2";
				break;
			}

			case 93: // 0x5d
			{
				theOPCode = "dup2_x1";
				break;
			}

			case 94: // 0x5e
			{
				theOPCode = "dup2_x2";
				break;
			}

			case 95: // 0x5f
			{
				theOPCode = "swap";
				break;
			}

			case 96: // 0x60
			{
				theOPCode = "iadd";
				break;
			}

			case 97: // 0x61
			{
				theOPCode = "ladd";
				break;
			}

			case 98: // 0x62
			{
				theOPCode = "fadd";
				break;
			}

			case 99: // 0x63
			{
				theOPCode = "dadd";
				break;
			}

			case 100: // 0x64
			{
				theOPCode = "isub";
				break;
			}

			case 101: // 0x65
			{
				theOPCode = "lsub";
				break;
			}

			case 102: // 0x66
			{
				theOPCode = "fsub";
				break;
			}

			case 103: // 0x67
			{
				theOPCode = "dsub";
				break;
			}

			case 104: // 0x68
			{
				theOPCode = "imul";
				break;
			}

			case 105: // 0x69
			{
				theOPCode = "lmul";
				break;
			}

			case 106: // 0x6a
			{
				theOPCode = "fmul";
				break;
			}

			case 107: // 0x6b
			{
				theOPCode = "dmul";
				break;
			}

			case 108: // 0x6c
			{
				theOPCode = "idiv";
				break;
			}

			case 109: // 0x6d
			{
				theOPCode = "ldiv";
				break;
			}

			case 110: // 0x6e
			{
				theOPCode = "fdiv";
				break;
			}

			case 111: // 0x6f
			{
				theOPCode = "ddiv";
				break;
			}

			case 112: // 0x70
			{
				theOPCode = "irem";
				break;
			}

			case 113: // 0x71
			{
				theOPCode = "lrem";
				break;
			}

			case 114: // 0x72
			{
				theOPCode = "frem";
				break;
			}

			case 115: // 0x73
			{
				theOPCode = "drem";
				break;
			}

			case 116: // 0x74
			{
				theOPCode = "ineg";
				break;
			}

			case 117: // 0x75
			{
				theOPCode = "lneg";
				break;
			}

			case 118: // 0x76
			{
				theOPCode = "fneg";
				break;
			}

			case 119: // 0x77
			{
				theOPCode = "dneg";
				break;
			}

			case 120: // 0x78
			{
				theOPCode = "ishl";
				break;
			}

			case 121: // 0x79
			{
				theOPCode = "lshl";
				break;
			}

			case 122: // 0x7a
			{
				theOPCode = "ishr";
				break;
			}

			case 123: // 0x7b
			{
				theOPCode = "lshr";
				break;
			}

			case 124: // 0x7c
			{
				theOPCode = "iushr";
				break;
			}

			case 125: // 0x7d
			{
				theOPCode = "lushr";
				break;
			}

			case 126: // 0x7e
			{
				theOPCode = "iand";
				break;
			}

			case 127: // 0x7f
			{
				theOPCode = "land";
				break;
			}

			case 128: // 0x80
			{
				theOPCode = "ior";
				break;
			}

			case 129: // 0x81
			{
				theOPCode = "lor";
				break;
			}

			case 130: // 0x82
			{
				theOPCode = "ixor";
				break;
			}

			case 131: // 0x83
			{
				theOPCode = "lxor";
				break;
			}

			case 132: // 0x84
			{
				theOPCode = "iinc";
				break;
			}

			case 133: // 0x85
			{
				theOPCode = "i2l";
				break;
			}

			case 134: // 0x86
			{
				theOPCode = "i2f";
				break;
			}

			case 135: // 0x87
			{
				theOPCode = "i2d";
				break;
			}

			case 136: // 0x88
			{
				theOPCode = "l2i";
				break;
			}

			case 137: // 0x89
			{
				theOPCode = "l2f";
				break;
			}

			case 138: // 0x8a
			{
				theOPCode = "l2d";
				break;
			}

			case 139: // 0x8b
			{
				theOPCode = "f2i";
				break;
			}

			case 140: // 0x8c
			{
				theOPCode = "f2l";
				break;
			}

			case 141: // 0x8d
			{
				theOPCode = "f2d";
				break;
			}

			case 142: // 0x8e
			{
				theOPCode = "d2i";
				break;
			}

			case 143: // 0x8f
			{
				theOPCode = "d2l";
				break;
			}

			case 144: // 0x90
			{
				theOPCode = "d2f";
				break;
			}

			case 145: // 0x91
			{
				theOPCode = "i2b";
				break;
			}

			case 146: // 0x92
			{
				theOPCode = "i2c";
				break;
			}

			case 147: // 0x93
			{
				theOPCode = "i2s";
				break;
			}

			case 148: // 0x94
			{
				theOPCode = "lcmp";
				break;
			}

			// Only two values reach here, so one test picks the suffix: 0x95 gives "fcmpl" and
			// 0x96 falls to "fcmpg".
			case 149: // 0x95
			case 150: // 0x96
			{
				theOPCode = "fcmp" + (aOPCode == 0x95 ? "l" : "g");
				break;
			}

			// Same two-way choice for doubles: 0x97 gives "dcmpl", and 0x98 gives "dcmpg".
			case 151: // 0x97
			case 152: // 0x98
			{
				theOPCode = "dcmp" + (aOPCode == 0x97 ? "l" : "g");
				break;
			}

			// The nested conditional tests each value in turn, and the last arm needs no test
			// because only 0x9e is left; e.g. 0x9c gives "ifge".
			case 153: // 0x99
			case 154: // 0x9a
			case 155: // 0x9b
			case 156: // 0x9c
			case 157: // 0x9d
			case 158: // 0x9e
			{
				theOPCode = "if"
						+ (aOPCode == 0x99 ? "eq"
								: aOPCode == 0x9a ? "ne"
										: aOPCode == 0x9b ? "lt"
												: aOPCode == 0x9c ? "ge"
														: aOPCode == 0x9d ? "gt"
																: "le");
				break;
			}

			// Same chain for the integer comparison branches; e.g. 0xa3 gives "if_icmpgt", and
			// 0xa4 falls through to "if_icmple".
			case 159: // 0x9f
			case 160: // 0xa0
			case 161: // 0xa1
			case 162: // 0xa2
			case 163: // 0xa3
			case 164: // 0xa4
			{
				theOPCode = "if_icmp"
						+ (aOPCode == 0x9f ? "eq"
								: aOPCode == 0xa0 ? "ne"
										: aOPCode == 0xa1 ? "lt"
												: aOPCode == 0xa2 ? "ge"
														: aOPCode == 0xa3 ? "gt"
																: "le");
				break;
			}

			// 0xa5 gives "if_acmpeq" and 0xa6 gives "if_acmpne".
			case 165: // 0xa5
			case 166: // 0xa6
			{
				theOPCode = "if_acmp" + (aOPCode == 0xa5 ? "eq" : "ne");
				break;
			}

			case 167: // 0xa7
			{
				theOPCode = "goto";
				break;
			}

			case 168: // 0xa8
			{
				theOPCode = "jsr";
				break;
			}

			case 169: // 0xa9
			{
				theOPCode = "ret";
				break;
			}

			case 170: // 0xaa
			{
				theOPCode = "tableswitch";
				break;
			}

			case 171: // 0xab
			{
				theOPCode = "lookupswitch";
				break;
			}

			case 172: // 0xac
			{
				theOPCode = "ireturn";
				break;
			}

			case 173: // 0xad
			{
				theOPCode = "lreturn";
				break;
			}

			case 174: // 0xae
			{
				theOPCode = "freturn";
				break;
			}

			case 175: // 0xaf
			{
				theOPCode = "dreturn";
				break;
			}

			case 176: // 0xb0
			{
				theOPCode = "areturn";
				break;
			}

			case 177: // 0xb1
			{
				theOPCode = "return";
				break;
			}

			case 178: // 0xb2
			{
				theOPCode = "getstatic";
				break;
			}

			case 179: // 0xb3
			{
				theOPCode = "putstatic";
				break;
			}

			case 180: // 0xb4
			{
				theOPCode = "getfield";
				break;
			}

			case 181: // 0xb5
			{
				theOPCode = "putfield";
				break;
			}

			case 182: // 0xb6
			{
				theOPCode = "invokevirtual";
				break;
			}

			case 183: // 0xb7
			{
				theOPCode = "invokespecial";
				break;
			}

			case 184: // 0xb8
			{
				theOPCode = "invokestatic";
				break;
			}

			case 185: // 0xb9
			{
				theOPCode = "invokeinterface";
				break;
			}

			// This label sits out of numeric order, among the standard invoke opcodes; it still
			// matches only 219, because case position does not matter.
			case 219: // 0xdb
			{
				theOPCode = "invokevirtualobject_quick";
				break;
			}

			// Returns a fixed placeholder text rather than a mnemonic for 186.
			case 186: // 0xba
			{
				theOPCode = "xxxunusedxxx";
				break;
			}

			case 187: // 0xbb
			{
				theOPCode = "new";
				break;
			}

			case 188: // 0xbc
			{
				theOPCode = "newarray";
				break;
			}

			case 189: // 0xbd
			{
				theOPCode = "anewarray";
				break;
			}

			case 190: // 0xbe
			{
				theOPCode = "arraylength";
				break;
			}

			case 191: // 0xbf
			{
				theOPCode = "athrow";
				break;
			}

			case 192: // 0xc0
			{
				theOPCode = "checkcast";
				break;
			}

			case 193: // 0xc1
			{
				theOPCode = "instanceof";
				break;
			}

			case 194: // 0xc2
			{
				theOPCode = "monitorenter";
				break;
			}

			case 195: // 0xc3
			{
				theOPCode = "monitorexit";
				break;
			}

			case 196: // 0xc4
			{
				theOPCode = "wide";
				break;
			}

			case 197: // 0xc5
			{
				theOPCode = "multianewarray";
				break;
			}

			// The two null tests share a branch: 0xc6 gives "ifnull" and 0xc7 gives "ifnonnull".
			case 198: // 0xc6
			case 199: // 0xc7
			{
				theOPCode = "if" + (aOPCode == 0xc6 ? "null" : "nonnull");
				break;
			}

			case 200: // 0xc8
			{
				theOPCode = "goto_w";
				break;
			}

			case 201: // 0xc9
			{
				theOPCode = "jsr_w";
				break;
			}

			case 202: // 0xca
			{
				theOPCode = "breakpoint";
				break;
			}

			// From here up to 228 the names end in "_quick" or "_quick_w". Several labels are out
			// of numeric order, for example 208 before 207, and lookup is unaffected.
			case 203: // 0xcb
			{
				theOPCode = "ldc_quick";
				break;
			}

			case 204: // 0xcc
			{
				theOPCode = "ldc_w_quick";
				break;
			}

			case 205: // 0xcd
			{
				theOPCode = "ldc2_w_quick";
				break;
			}

			case 206: // 0xce
			{
				theOPCode = "getfield_quick";
				break;
			}

			case 208: // 0xd0
			{
				theOPCode = "getfield2_quick";
				break;
			}

			case 207: // 0xcf
			{
				theOPCode = "putfield_quick";
				break;
			}

			case 209: // 0xd1
			{
				theOPCode = "putfield2_quick";
				break;
			}

			case 210: // 0xd2
			{
				theOPCode = "getstatic_quick";
				break;
			}

			case 212: // 0xd4
			{
				theOPCode = "getstatic2_quick";
				break;
			}

			case 211: // 0xd3
			{
				theOPCode = "putstatic_quick";
				break;
			}

			case 213: // 0xd5
			{
				theOPCode = "putstatic2_quick";
				break;
			}

			// This multi-value branch has no braces, unlike the others, and declares no locals, so
			// that makes no difference. The chain maps 214 to 217 explicitly and leaves 218 for
			// "interface"; e.g. 217 gives "invokestatic_quick".
			case 214: // 0xd6
			case 215: // 0xd7
			case 216: // 0xd8
			case 217: // 0xd9
			case 218: // 0xda
				theOPCode = "invoke"
						+ (aOPCode == 214 ? "virtual"
								: aOPCode == 215 ? "nonvirtual"
										: aOPCode == 216 ? "super"
												: aOPCode == 217 ? "static"
														: "interface") + "_quick";
				break;

			// Returns the number followed by question marks instead of a name, so output for 220
			// stays recognisable.
			case 220: // 0xdc
			{
				theOPCode = "220 ???";
				break;
			}

			case 221: // 0xdd
			{
				theOPCode = "new_quick";
				break;
			}

			case 222: // 0xde
			{
				theOPCode = "anewarray_quick";
				break;
			}

			case 223: // 0xdf
			{
				theOPCode = "multianewarray_quick";
				break;
			}

			case 224: // 0xe0
			{
				theOPCode = "checkcast_quick";
				break;
			}

			case 225: // 0xe1
			{
				theOPCode = "instanceof_quick";
				break;
			}

			case 226: // 0xe2
			{
				theOPCode = "invokevirtual_quick_w";
				break;
			}

			case 227: // 0xe3
			{
				theOPCode = "getfield_quick_w";
				break;
			}

			case 228: // 0xe4
			{
				theOPCode = "putfield_quick_w";
				break;
			}

			// The top two byte values 254 and 255 get names, while 229 to 253 are not listed and
			// reach the default branch.
			case 254: // 0xfe
			{
				theOPCode = "impdep1";
				break;
			}

			case 255: // 0xff
			{
				theOPCode = "impdep2";
				break;
			}

			// The only negative value with its own label; it gets the "unused opcode:" prefix,
			// while any other negative, such as -1, gets "error opcode:".
			case -24:
				theOPCode = "unused opcode:" + aOPCode;
				break;
			// Catches every int not listed above, including values over 255, so the method always
			// returns a non-null string.
			default: {
				theOPCode = "error opcode:" + aOPCode;
			}
			}
			// The result is never null, because every path through the switch assigns a string.
			return theOPCode;
		}
	}

}
