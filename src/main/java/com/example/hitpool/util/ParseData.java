/*
 * Fills objects from a binary Packet by reflection. getFields picks the declared fields annotated
 * with FieldOrder and sorts them by order; each field is then decoded from the packet in that
 * sequence and stored through its setter, named "set" plus the field name with a capital first
 * letter. String, int, double and byte fields are decoded directly, and List fields recurse
 * through getList using the list's element class. The packet is read strictly in sequence, so the
 * field order must match the layout of the data exactly.
 */
package com.example.hitpool.util;

import com.example.hitpool.net.Packet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParseData {
	@SuppressWarnings("unchecked")
	public static <T> T getData(Packet in,int resultCode,Class<T> clazz){
		T t=null;
		if (resultCode==0) {
			try {
				t = clazz.newInstance();
				List<Field> list = getFields(clazz);
				for (Field field : list) {
					field.setAccessible(true);
				    Object obj = getData(getClassType(field), in,field.getType().isAssignableFrom(List.class));
					if (obj!=null) {
						// For example, field roomNo gives setRoomNo, which is looked up with the
						// field's exact declared type.
						String firstLetter = field.getName().substring(0, 1).toUpperCase();
						String setMethodName = "set"+firstLetter+field.getName().substring(1);
						Method setMethod = clazz.getMethod(setMethodName, field.getType());
						setMethod.invoke(t, obj);
					}
				}
				return t;
			} catch (Exception e) {
				try {
					t = clazz.newInstance();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return t;
	}
	
	private static Class getClassType(Field f){
		// Returns the field's own type for primitives and java.lang types, the element class for a
		// parameterized List such as List<Video>, and the declared type unchanged otherwise.
		Class fieldClazz = f.getType();
		if ((fieldClazz.isPrimitive()  
                || fieldClazz.getName().startsWith("java.lang"))) {//如果是基础数据类型，直接处理	
		}else {//如果不是，则从泛型中获取
			if (fieldClazz.isAssignableFrom(java.util.List.class)) {
                Type fc = f.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型  
                if (fc == null) {  
                	fieldClazz = null;
                }else {//列表字段处理
                	if (fc instanceof ParameterizedType) // 如果是泛型参数的类型  
                	{  
	                    ParameterizedType pt = (ParameterizedType) fc;  

	                    // Assumes the first type argument is a plain Class; a wildcard or nested
	                    // generic argument throws ClassCastException here.
	                    Class genericClazz = (Class) pt.getActualTypeArguments()[0]; //得到泛型里的class类型
	                    fieldClazz = genericClazz;
	                }
                }             
            }
		}
		return fieldClazz;
	}
	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(Packet in,Class<T> clazz){
		List<T> tList = new ArrayList<>();
		try {
			int count = in.decodeInt();
			System.out.println("count2:"+count);
			if (count == 0) {
			} else {
				if (clazz.equals(String.class)) {
				   for (int i = 0; i < count; i++) {
					   tList.add((T)in.decodeString());
				   }
				}else {
					List<Field> fields = getFields(clazz);
					for (int j = 0; j < count; j++) {
						T t = clazz.newInstance();
						for (Field field : fields) {
							field.setAccessible(true);
							Object data = getData(getClassType(field), in, field.getType().isAssignableFrom(List.class));
							String firstLetter = field.getName().substring(0, 1).toUpperCase();
							String setMethodName = "set"+firstLetter+field.getName().substring(1);
							// The setter is looked up before the null check, so a missing setter
							// aborts the whole list even for a field that decodes nothing.
							Method setMethod = clazz.getMethod(setMethodName, field.getType());
							if (data != null) {
								setMethod.invoke(t, data);
							}
						}
						System.out.println(t);
						tList.add(t);
					}
				}
			}
		} catch (Exception e) {
			tList.clear();//解析失败
		}
		return tList;
	}
	public static <T> List<T> getDataList(Packet in,int resultCode,Class<T> clazz,boolean isStringList) {
		return getDataList(in, resultCode, clazz, isStringList, -1);
	}
	@SuppressWarnings("unchecked")
	public static <T> List<T> getDataList(Packet in,int resultCode,Class<T> clazz,boolean isStringList,int except){
		List<T> list=null;
		if (resultCode==0) {
			try {
				list = new ArrayList<>();
				List<Field> fields = getFields(clazz);//获取Class中的所有字段  
				int len = in.decodeInt();
				if (isStringList) {

					// For string-list replies the first int is read and discarded, and the second
					// int is used as the item count.
					len = in.decodeInt();
				}
				System.out.println("-----------------------:"+len);
				for (int i = 0; i < len; i++) {
					T t = clazz.newInstance();
					for (int j = 0; j < fields.size(); j++) {
						if (except!=-1) {
							if (except==j) {
								continue;
							}
						}
						fields.get(j).setAccessible(true);
						Object obj = getData(getClassType(fields.get(j)), in,fields.get(j).getType().isAssignableFrom(List.class));
						if (obj!=null) {
							System.out.println(obj);//打印日志							
						}else {
							// A null result means the field's type is not handled, no bytes were
							// read, and the setter is skipped.
							continue;
						}
						String firstLetter = fields.get(j).getName().substring(0, 1).toUpperCase();// 获取列名中的第一个字母  
						String setMethodName = "set" + firstLetter + fields.get(j).getName().substring(1);// 获取字段set方法  
						Method setMethod = clazz.getMethod(setMethodName, fields.get(j).getType());  
						setMethod.invoke(t, obj);
						System.out.println(t);
					}
					list.add(t);
				}
				
			} catch (Exception e) {
				list.clear();
			}
		}
		return list;		
	}
	
	/**
	 * isStringList is true when the field is a List; then a nested list is read with clazz as the
	 * element type. Otherwise only String, int, double and byte are decoded, and any other class,
	 * including boxed Integer, returns null without reading.
	 */
	private static Object getData(Class<?> clazz,Packet in,boolean isStringList) throws Exception{
		Object obj=null;
		System.out.println(clazz+"---------"+isStringList);
		if (!isStringList) {
			if (clazz.equals(String.class)) {
				obj = in.decodeString();
				System.out.println("xxx:"+obj);
			}else if (clazz.equals(int.class)) {
				obj = in.decodeInt();
				System.out.println("xxx:"+obj);
			}else if (clazz.equals(double.class)) {
				obj = in.decodeDouble();
			}else if (clazz.equals(byte.class)) {
				obj = in.decodeByte();
			}
		}else {//列表字段			
			obj=getList(in,clazz);		
		}
		return obj;
	}
	
	//按照order顺序获取字段  
    public static List<Field> getFields(final Class<?> typeClass) {  
        List<Field> fieldList = new ArrayList<Field>();  
        Field[] fields = typeClass.getDeclaredFields();  
        for(Field f : fields) {  
            // Only annotated fields take part, and getDeclaredFields covers this class alone, so
            // inherited fields are left out.
            if(f.isAnnotationPresent(FieldOrder.class)) {  
                fieldList.add(f);  
            }  
        }
        final String className = typeClass.getName();
        Collections.sort(fieldList, new Comparator<Field>() {  
            public int compare(Field lField,Field rField) {  
                if(lField.getAnnotation(FieldOrder.class) == null  
                        || rField.getAnnotation(FieldOrder.class) == null) {  
                    throw new RuntimeException("Class " + className + " " +   
                            lField.getName() + " or " + rField.getName() + " not set order.");  
                }  
                // Sorts ascending by order value; for example, fields with orders 3, 1 and 2 are
                // read in the order 1, 2, 3.
                return lField.getAnnotation(FieldOrder.class).order() -   
                        rField.getAnnotation(FieldOrder.class).order();  
            }  
        });  
        return fieldList;  
    }
}
