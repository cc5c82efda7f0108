/*
 * Holds one semester's attendance edit periods as six strings, stored exactly as passed with no
 * parsing or checks. The fields are package-private, so other classes in this package read them
 * directly.
 */
package com.lorvalio.kku_abookn;

// 학기별 출결 수정 기간
public class EditRuleClass {
	String sugang_semester_num;
	String current_modify_date_num;
	String modify_start_date;
	String modify_end_date;
	String modify_sugang_start_date;
	String modify_sugang_end_date;

	public EditRuleClass(String sugang_semester_num, String current_modify_date_num, String modify_start_date,
			String modify_end_date, String modify_sugang_start_date, String modify_sugang_end_date) {
		this.sugang_semester_num = sugang_semester_num;
		this.current_modify_date_num = current_modify_date_num;
		this.modify_start_date = modify_start_date;
		this.modify_end_date = modify_end_date;
		this.modify_sugang_start_date = modify_sugang_start_date;
		this.modify_sugang_end_date = modify_sugang_end_date;
	}
}
