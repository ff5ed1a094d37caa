package map.android.baidu.school.model;

/**
 * 实体类注解混淆标识
 */
public interface INoProGuard {
}
