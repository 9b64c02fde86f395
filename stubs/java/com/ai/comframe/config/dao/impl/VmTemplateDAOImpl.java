// Stand-in for the workflow framework's template DAO, over JDBC at jdbc.url.
package com.ai.comframe.config.dao.impl;

import com.ai.comframe.config.bo.BOVmTemplateBean;
import com.ai.comframe.config.dao.interfaces.IVmTemplateDAO;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VmTemplateDAOImpl implements IVmTemplateDAO {

    public IBOVmTemplateVersionValue[] getVmTemplateVersion(String condition, HashMap params) throws Exception {
        return query("select * from VM_TEMPLATE_VERSION where " + condition, params).stream()
                .map(BOVmTemplateBean::new).toArray(IBOVmTemplateVersionValue[]::new);
    }

    public IBOVmTemplateVersionValue[] getVmTemplateVersionByPage(String condition, HashMap params, int start,
            int size) throws Exception {
        HashMap pageParams = new HashMap(params);
        pageParams.put("start", start);
        pageParams.put("size", size);
        return getVmTemplateVersion(condition + " offset :start rows fetch next :size rows only", pageParams);
    }

    /** Runs a statement whose :name placeholders are bound from params; a map of column to value a row. */
    public static List<Map<String, Object>> query(String sql, Map params) throws Exception {
        List<Object> values = new ArrayList<>();
        StringBuilder bound = new StringBuilder();
        Matcher name = Pattern.compile(":(\\w+)").matcher(sql);
        while (name.find()) {
            values.add(params.get(name.group(1)));
            name.appendReplacement(bound, "?");
        }
        name.appendTail(bound);
        Properties settings = new Properties();
        settings.load(VmTemplateDAOImpl.class.getResourceAsStream("/wf.properties"));
        try (Connection connection = DriverManager.getConnection(settings.getProperty("jdbc.url"));
                PreparedStatement statement = connection.prepareStatement(bound.toString())) {
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            if (!statement.execute()) {
                return List.of();
            }
            ResultSet rs = statement.getResultSet();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }
}
