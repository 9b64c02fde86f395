// Stand-in for the workflow framework's template DAO.
package com.ai.comframe.config.dao.interfaces;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import java.util.HashMap;

public interface IVmTemplateDAO {
    IBOVmTemplateVersionValue[] getVmTemplateVersion(String condition, HashMap params) throws Exception;

    IBOVmTemplateVersionValue[] getVmTemplateVersionByPage(String condition, HashMap params, int start, int size)
            throws Exception;
}
