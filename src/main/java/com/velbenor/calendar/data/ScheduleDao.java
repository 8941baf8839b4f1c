package com.velbenor.calendar.data;

import android.app.Application;

import com.velbenor.calendar.entity.Schedule;

import java.util.List;

/**
 * 日程记录更新访问接口类
 */
public interface ScheduleDao {

    /**
     * Must run before any other method, because the executor is only created here.
     */
    void init(Application application);

    /**
     * 新增一条日程信息
     * 本方法阻塞执行
     * @param schedule
     * @Return long 新记录的ID值，操作失败返回-1
     */
    long insert(Schedule schedule);

    /**
     * 编辑一条日程信息
     * 本方法阻塞执行
     * @param schedule
     * @Return int 成功更新记录的条数，更新失败返回-1
     */
    int update(Schedule schedule);

    /**
     * @param id
     * @Return int 成功删除记录的条数
     */
    int deleteById(long id);

    /**
     * 指定日期查询日程信息
     * 本方法阻塞执行
     * @param year
     * @param month
     * @param day
     * @Return List<Schedule>
     */
    List findByDate(int year, int month, int day);

    /**
     * 指定日期中的月份中查询日程信息
     * 本方法阻塞执行
     * @param year
     * @param month
     * @Return List<Schedule>
     */
    List findByYearMonth(int year, int month);

    /**
     * 指定年份查询日程信息
     * 本方法阻塞执行
     * @param year
     * @Return List<Schedule>
     */
    List findByYear(int year);

    /**
     * 查询不早于指定时间的最早提醒时间所对应的日程信息
     * 本方法阻塞执行
     * @param remindTime
     * @Return List<Schedule>
     */
    List findNextReminder(long remindTime);

    /**
     * 根据时间查询到对应分钟内的日程事项
     * 本方法阻塞执行
     * @param minInMillis
     * @Return List<Schedule>
     */
    List findByRemindMinute(long minInMillis);

    /**
     * Returns true for a null or empty list; false only when the delete statement throws.
     */
    boolean deleteByIds(List list);

}
