/*
 * Lazily created singleton holding one handler per user role (none, student, teacher, publisher),
 * keyed by its User value, plus the handler of the current user. Login picks the handler for a
 * role and falls back to the one stored under User.NONE, which is also what LogOut selects.
 * getUser and the annotation getters delegate to the current handler.
 */
package com.symetor.maestro.manager;

import android.content.Context;

import com.symetor.maestro.bean.NoneUser;
import com.symetor.maestro.bean.PublisherUser;
import com.symetor.maestro.bean.StudentUser;
import com.symetor.maestro.bean.TeacherUser;
import com.symetor.maestro.interfaces.UserTypeInterafce;
import com.symetor.maestro.interfaces.UserTypeInterafce.User;

import java.util.HashMap;
import java.util.Iterator;

public class UserManager {

	private static UserManager mInstance;
	private HashMap<User,UserTypeInterafce> UserCollection;
	private UserTypeInterafce currentUser;
	
	/**
	 * 获取单利模式
	 */
	public static UserManager getInstance()
	{
		if(mInstance == null)
		{
			synchronized (UserManager.class) {
				if(mInstance == null)
				{
					mInstance = new UserManager();
				}
			}			
		}
		return mInstance;
	}
	
	/**
	 * 初始化操作
	 */
	public UserManager()
	{
		// Registers the four role handlers before choosing the starting user, who begins in the
		// logged-out NONE role.
		UserCollection = new HashMap<User, UserTypeInterafce>();
		addUser(new NoneUser());
		addUser(new StudentUser());
		addUser(new TeacherUser());
		addUser(new PublisherUser());
		
		currentUser = UserCollection.get(User.NONE);
	}
	
	/**
	 * 获取用户集合
	 */
	public HashMap<User,UserTypeInterafce> getUserCollection()
	{
		return UserCollection;
	}
	
	/**
	 * 获取所有用户的批复路径
	 */
	public String[] getAllAnnotationPath()
	{
		// One slot per registered role, filled in HashMap iteration order rather than registration
		// order; four roles give four paths.
		String[] Annotations = new String[UserCollection.size()];
		Iterator<UserTypeInterafce> iter = UserCollection.values().iterator();
		int i = 0;
		while(iter.hasNext())
		{
			Annotations[i] = ((UserTypeInterafce)iter.next()).getAnnotationPath();
			i++;
		}
		return Annotations;
	}
	
	/**
	 * 添加用户
	 */
	public void addUser(UserTypeInterafce mUser)
	{
		// Keyed by the handler's own getUser(), so adding another handler with the same key
		// replaces the earlier one.
		UserCollection.put(mUser.getUser(), mUser);
	}
	
	/**
	 * 用户登录
	 */
	public void Login(User user)
	{	
		// 判断是否是正常的登录用户,如果不是则直接设置成Default类型
		currentUser = UserCollection.get(user);
		
		if(currentUser == null)
		{
			currentUser = UserCollection.get(User.NONE);
		}
	}
	
	/**
	 * 登出
	 */
	public void LogOut()
	{		
		currentUser = UserCollection.get(User.NONE);
	}
	
	/**
	 * 获取用户类型
	 */
	public User getUser()
	{
		return currentUser.getUser();
	}
		
	/**
	 * 获取批复颜色
	 * @param context 当前activity
	 */
	public int getAnnotationColor(Context context)
	{
		return currentUser.getAnnotationColor(context);
	}
	
	/**
	 * 获取批复路径
	 */
	public String getAnnotationPath()
	{
		return currentUser.getAnnotationPath();
	}
}
