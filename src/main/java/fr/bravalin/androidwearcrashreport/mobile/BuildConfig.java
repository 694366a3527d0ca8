package fr.bravalin.androidwearcrashreport.mobile;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -91893392386195485L, container = -91893392386195485L, user = true)
public final class BuildConfig
{

	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	@FieldMetadata(field = 2256999986144834235L)
	public final static String APPLICATION_ID = "fr.bravalin.androidwearcrashreport.mobile";
	@FieldMetadata(field = 2801955831393886292L)
	public final static String BUILD_TYPE = "release";
	@FieldMetadata(field = -1180977320952891192L)
	public final static boolean DEBUG = false;
	@FieldMetadata(field = 1717419593192665317L)
	public final static String FLAVOR = "";
	@FieldMetadata(field = -4787928095005436855L)
	public final static int VERSION_CODE = 1;
	@FieldMetadata(field = -4768699522919718787L)
	public final static String VERSION_NAME = "1.0";

	static
	{
		RT.onClassInit(BuildConfig.class);
	}

	@MethodMetadata(method = -178264257888551156L)
	public BuildConfig()
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(3682384503109486872L, null);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 3682384503109486872L, null);
			throw t;
		}
	}
}
