/*
 * Comma-separated text lines used as fixture data. Each WORLD entry pairs a base name with its
 * type names. Each TYPELINE holds a type name, a description, one option and a semicolon-separated
 * option list. Each OPTIONLINE holds an option name, a description, semicolon-separated type names
 * and semicolon-separated Key:Value settings.
 */
package net.dalmedex.test.icelib;

public interface TestConstants {
	public static final String WALLS = "Wall,WallTypeA,WallTypeB";
	public static final String CHAIRS = "Chair,ChairType";
	public static final String BACKS = "Back,BackTypeA,BackTypeB";
	public static final String BASES = "Base,BaseType";
	public static final String SEGMENTS = "Seg,SegmentTypeA,SegmentTypeB";
	public static final String[] WORLD = new String[]{WALLS,CHAIRS,BACKS,BASES,SEGMENTS};

	public static final String TYPELINE1 = "ChairType,Desc_ChairType,Chair1,Chair1;Chair2";
	public static final String TYPELINE2 = "BackTypeA,Desc_BackTypeA,Back1,Back1;Back2";
	public static final String TYPELINE3 = "baseType,Desc_BaseType,Base2,Base1;Base2;Base3;Base4;Base5";

	public static final String[] TYPELINES = new String[]{
			TYPELINE1,
			TYPELINE2,
			TYPELINE3, 
	};

	public static final String OPTIONLINE1 =
		"Chair1,Desc_Chair1,BaseType;BackTypeA,";
	/**
	 * Back1 lists no types and no settings, so both trailing fields are left empty.
	 */
	public static final String OPTIONLINE2 =
		"Back1,Desc_Back1,,";
	public static final String OPTIONLINE3 =
		"Wall1,Desc_Wall1,SegmentTypeA,DesiredSegmentLength:48;MaxSegmentLength:96;MinSegmentLength:24;RemainderBias:3";

	public static final String[] OPTIONLINES = new String[]{ 
			OPTIONLINE1, 
			OPTIONLINE2, 
			OPTIONLINE3, 
	};

}
