package angel.zhuoxiu.library.db;

/**
 * Flag bits of a stored row; FLAG_SELECTED is only kept in memory.
 */
public interface DBConstant {
	public static final int FLAG_NONE = 0;
	public static final int FLAG_NEW = 1;
	public static final int FLAG_READ = 2;
	public static final int FLAG_DELETED = 4;
	public static final int FLAG_SELECTED = 8;
}
