// Stand-in for the workflow framework's template service.
package com.ai.comframe.config.service.impl;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.comframe.config.dao.interfaces.IVmTemplateDAO;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import com.ai.comframe.vm.template.WorkflowTemplate;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TemplateSVImpl {

    /** The newest valid version of a template, or null when it has none. */
    public WorkflowTemplate getWorkflowTemplate(String templateTag) throws Exception {
        HashMap params = new HashMap();
        params.put("templateTag", templateTag);
        IBOVmTemplateVersionValue[] rows = ((IVmTemplateDAO) ServiceFactory.getService(IVmTemplateDAO.class))
                .getVmTemplateVersion("TEMPLATE_VERSION_ID = (select max(TEMPLATE_VERSION_ID) from VM_TEMPLATE_VERSION"
                        + " where TEMPLATE_TAG = :templateTag and VALID_DATE <= sysdate and EXPIRE_DATE > sysdate)",
                        params);
        return rows.length == 0 ? null : getWorkflowInfoFromVersion(Arrays.asList(rows),
                rows[0].getTemplateVersionId(), rows[0].getExpireDate(), rows[0].getValidDate());
    }

    private WorkflowTemplate getWorkflowInfoFromVersion(List rows, long templateVersionId, Timestamp expireDate,
            Timestamp validDate) {
        return new WorkflowTemplate(((IBOVmTemplateVersionValue) rows.get(0)).getTemplateTag(), rows);
    }
}
